/*
 * Covers TranActivity's transparent-avatar flow and holds the pick helpers that SquareActivityTest
 * and VideoActivityTest reuse. A generated image is written under DCIM and served at a content
 * uri. It is tapped in PictureSelector's grid and sent through UCrop's screen, and the crop result
 * is fed back to the gallery. The main test then sets the sliders and seeds the chat app's photo
 * and head folders. It checks that a first 保存并替换 tap clears the cache, and that a second tap
 * copies the saved avatar over files written later. Without sdk(29), the screen shows an
 * unsupported-device dialog and closes.
 */
package xxin.symeDor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;

/** Transparent avatar (pick + crop, sliders, save, QQ photo cache cycle-replace). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranActivityTest extends AppTestCase {

    @Test
    public void pickSlideSaveAndReplace() throws Exception {
        // sdk(29) so the chat app's folders are reached as plain Files.
        sdk(29);
        TranActivity tran = Robolectric.buildActivity(TranActivity.class).setup().get();
        pickImage(tran, 300, 200);
        ImageView avatar = tran.findViewById(R.id.transparentAvatar);
        // The 300x200 pick comes back 200 pixels wide.
        assertEquals(200, shown(avatar).getWidth());
        ((SeekBar) tran.findViewById(R.id.controlAvatarSize)).setProgress(50);
        ((SeekBar) tran.findViewById(R.id.controlAvatarTransparent)).setProgress(20);
        // Size is 50% and transparency 20%. At that size the point (10,10) is fully transparent,
        // while the centre keeps 80% alpha, since 255 * 0.8 = 204.
        assertTrue(text(tran, R.id.controlAvatarSizeTips).endsWith(":50%"));
        assertTrue(text(tran, R.id.controlAvatarTransparentTips).endsWith(":20%"));
        Bitmap bitmap = shown(avatar);
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 10)));
        assertEquals(204, Color.alpha(bitmap.getPixel(100, 100)));

        // Two old photos and one head file are seeded; the first tap must remove the photos.
        File photo = qqFolder(FilePath.tencentPhotoPath);
        File old = new File(photo, "old.jpg");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(new File(photo, "old2.jpg").toPath(), new byte[]{2});
        File head = qqFolder(FilePath.tencentHeadPath);
        Files.write(new File(head, "h.png").toPath(), new byte[]{3});
        // The first tap shows 正在清理缓存 while it clears, closes that dialog, then reports that the
        // cleanup is done.
        clickText(tran, "保存并替换");
        waitFor(() -> "缓存清理完毕,可以去替换头像了(一定要快喔!)".equals(latestToast()));
        assertFalse(old.exists());
        assertNotNull(findByText(latestDialog().getWindow().getDecorView(), "正在清理缓存"));
        assertFalse(latestDialog().isShowing());
        // The second tap starts the replace cycle, which is reported at once.
        clickText(tran, "保存并替换");
        assertEquals("替换执行中", latestToast());

        // QQ writes its new avatar files while the cycle runs (one rename, so they appear together)
        File stage = qqFolder(FilePath.tencentPhotoPath.replace("photo/", "photo.new/"));
        Files.write(new File(stage, "a.jpg").toPath(), new byte[]{4});
        Files.write(new File(stage, "b.jpg").toPath(), new byte[]{5});
        // The staged folder is renamed over the emptied photo folder in one step, so both new
        // files appear together.
        Files.move(stage.toPath(), photo.toPath(), StandardCopyOption.ATOMIC_MOVE);
        waitFor(() -> "清理后台并重新打开QQ即可看到效果".equals(latestToast()));
        // Both new files must match the saved avatar at FilePath.jQTranAvatar byte for byte, and
        // the head folder ends up empty.
        byte[] saved = Files.readAllBytes(new File(FilePath.jQTranAvatar).toPath());
        assertArrayEquals(saved, Files.readAllBytes(new File(photo, "a.jpg").toPath()));
        assertArrayEquals(saved, Files.readAllBytes(new File(photo, "b.jpg").toPath()));
        assertEquals(0, head.list().length);
    }

    @Test
    public void android11ClosesScreen() {
        // No sdk() call here, so the activity refuses with 当前设备不支持此功能.
        TranActivity tran = Robolectric.buildActivity(TranActivity.class).setup().get();
        assertNotNull(findByText(latestDialog().getWindow().getDecorView(), "当前设备不支持此功能"));
        clickInDialog("我知道了");
        // Dismissing that dialog finishes the activity.
        assertTrue(tran.isFinishing());
    }

    /** Picks a w x h image through PictureSelector's grid and the crop screen. */
    static void pickImage(Activity host, int w, int h) throws IOException {
        // The default tap clicks R.id.chooseAvatar.
        pickImage(host, () -> host.findViewById(R.id.chooseAvatar).performClick(), w, h);
    }

    /** Same, opening the gallery by tap (crop, then any compress, run before it closes). */
    static void pickImage(Activity host, Runnable tap, int w, int h) throws IOException {
        // Each pixel's colour comes from its coordinates, for example (10,20) becomes
        // rgb(10,20,200) since 10*20 = 200 < 256, so neighbouring areas differ.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
            }
        }
        // Written losslessly as PNG under DCIM on external storage; the parent folder is created
        // if missing.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = pick(host, tap, file, "image/png");
        // The gallery starts UCrop for a result. The crop screen is built from that intent, and
        // its result code and intent are handed back to the gallery.
        Intent crop = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(gallery).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(gallery::isFinishing);
    }

    /** The gallery (host) holds the file at a content uri; the user taps it in PictureSelector's grid. */
    static Activity pick(Activity host, int button, File file, String mime) {
        return pick(host, () -> host.findViewById(button).performClick(), file, mime);
    }

    static Activity pick(Activity host, Runnable tap, File file, String mime) {
        // The uri depends only on the file name. The shadow resolver calls the supplier on each
        // open, so every read starts from the file afresh.
        Uri uri = Uri.parse("content://media/external/file/" + file.getName());
        shadowOf(host.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        // PictureSelector ignores a tap within 600 ms of the last one, on Robolectric's clock too
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        // Cleared so that the next started activity is the one opened by this tap.
        shadowOf(host).clearNextStartedActivities();
        tap.run();
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The tap must open PictureSelectorSupporterActivity, and its intent builds the gallery.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, intent).setup().get();
        idle();
        RecyclerView grid = gallery.findViewById(com.luck.picture.lib.R.id.recycler);
        PictureImageGridAdapter adapter = (PictureImageGridAdapter) grid.getAdapter();
        // The grid's data is replaced with this single item instead of whatever the gallery
        // loaded.
        adapter.setDataAndDataSetChanged(
                new ArrayList<>(Collections.singletonList(LocalMedia.generateLocalMedia(uri.toString(), mime))));
        // Measured and laid out at 1080x1920 so that the view holders exist and can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // When the camera tile is shown first, the media item sits at position 1.
        grid.findViewHolderForAdapterPosition(adapter.isDisplayCamera() ? 1 : 0).itemView.performClick();
        idle();
        return gallery;
    }

    static Bitmap shown(ImageView view) {
        // Works only when the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A folder of the QQ app at its fixed path (the File branch below SDK 30), emptied. */
    static File qqFolder(String path) {
        // Created if missing, then its direct entries are deleted. A non-empty subfolder stays,
        // because File.delete fails on it.
        File folder = new File(path);
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
        return folder;
    }
}
