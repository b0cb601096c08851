/*
 * Stand-in for ucrop's crop screen (ucrop is not served here). It crops the input image centred at the
 * asked aspect ratio (the whole image when none is asked), writes it to the output Uri (JPEG, PNG for
 * a .png output, quality 90) and finishes with RESULT_OK and ucrop's extras: OutputUri, CropAspectRatio,
 * ImageWidth, ImageHeight, OffsetX, OffsetY. On failure it finishes with 96 and the Throwable in Error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /** Longest side the source is decoded at; bigger images are sampled down first. */
    private static final int MAX_SIDE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No crop screen is shown here. ucrop's UCropActivity lets the user move and scale the
        // crop frame before saving. This stub crops the centred region at once and finishes inside
        // onCreate.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        try {
            if (input == null || output == null) {
                throw new IllegalArgumentException("Both input and output Uri must be specified");
            }
            Bitmap source = decode(input);
            int width = source.getWidth();
            int height = source.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if (ratioX > 0 && ratioY > 0) {
                float ratio = ratioX / ratioY;
                if ((float) width / height > ratio) {
                    cropWidth = Math.max(1, Math.min(width, Math.round(height * ratio)));
                } else {
                    cropHeight = Math.max(1, Math.min(height, Math.round(width / ratio)));
                }
            }
            int offsetX = (width - cropWidth) / 2;
            int offsetY = (height - cropHeight) / 2;
            Bitmap cropped = Bitmap.createBitmap(source, offsetX, offsetY, cropWidth, cropHeight);
            write(cropped, output);
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) cropWidth / cropHeight)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropWidth)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropHeight)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, offsetX)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, offsetY));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri input) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(input)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(input)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + input);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private void write(Bitmap bitmap, Uri output) throws IOException {
        String path = output.getPath() == null ? "" : output.getPath().toLowerCase();
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out;
        if (ContentResolver.SCHEME_FILE.equals(output.getScheme()) || output.getScheme() == null) {
            File file = new File(output.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = getContentResolver().openOutputStream(output);
            if (out == null) {
                throw new IOException("Cannot open " + output);
            }
        }
        try (OutputStream stream = out) {
            if (!bitmap.compress(format, 90, stream)) {
                throw new IOException("Cannot write " + output);
            }
        }
    }
}
