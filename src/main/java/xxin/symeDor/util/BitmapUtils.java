/*
 * Bitmap helpers for converting a drawable, shrinking an image toward its center, fading its alpha
 * and pixelating it into square blocks. The three image operations keep the source's width and
 * height and return a new ARGB_8888 bitmap; the fade and the pixelation work on one int array read
 * with getPixels and written back with setPixels.
 */
package xxin.symeDor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * drawable转bitmap
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, which is returned as it is, not copied; other
        // drawables are rendered onto a new canvas.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain color, report -1, which createBitmap
        // would reject; clamping to 1 gives a one-pixel bitmap instead.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 按value/max缩放, 居中放在原尺寸的透明画布上
     * @param bitmap 原图
     * @param value 当前值
     * @param max 最大值
     * @return 缩放后的图片(原尺寸)
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int value, int max) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Integer math truncates: a 100 by 50 bitmap with value 30 and max 100 becomes 30 by 15
        // drawn from (35, 17), and value 0 leaves the result fully transparent.
        int newWidth = width * value / max;
        int newHeight = height * value / max;
        if (newWidth > 0 && newHeight > 0) {
            int left = (width - newWidth) / 2;
            int top = (height - newHeight) / 2;
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + newWidth, top + newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    /**
     * 降低透明度
     * @param bitmap 原图
     * @param percent 透明百分比, 0不变, 100全透明
     * @return 新图片
     */
    public static Bitmap setBitmapTransparent(Bitmap bitmap, int percent) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is the top byte, and >>> avoids sign extension; with percent 25 an opaque 255
            // becomes 255 * 75 / 100 = 191, while the color bits stay as they were.
            int alpha = (pixels[i] >>> 24) * (100 - percent) / 100;
            pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 像素化, 每px*px的方块取方块中心的颜色
     * @param bitmap 原图
     * @param px 方块大小
     * @return 新图片(原尺寸)
     */
    public static Bitmap setBitmapPx(Bitmap bitmap, int px) {
        int size = Math.max(1, px);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y += size) {
            for (int x = 0; x < width; x += size) {
                int endX = Math.min(x + size, width);
                int endY = Math.min(y + size, height);
                // The sample is the middle of the clipped block: with size 4 at x = 8 in a 10-wide
                // image the block covers columns 8 and 9, and the sample column is (8 + 10 - 1) /
                // 2 = 8.
                int color = pixels[(y + endY - 1) / 2 * width + (x + endX - 1) / 2];
                for (int j = y; j < endY; j++) {
                    for (int i = x; i < endX; i++) {
                        pixels[j * width + i] = color;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
