// Small replacement for the image cropper library's crop screen, with no interactive handles: it
// cuts the largest centred part of the image at the intent's Uri that has the asked aspect ratio,
// writes it to cropped.jpg in the app's files and returns RESULT_OK with that file's Uri; an image
// that can't be read or cropped returns RESULT_ERROR with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public static final int REQUEST_CODE = 203;
    public static final int RESULT_ERROR = 204;
    public static final String EXTRA_ASPECT_X = "aspect_x";
    public static final String EXTRA_ASPECT_Y = "aspect_y";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) throw new IOException("Not an image: " + getIntent().getData());
            int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 1);
            int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 1);
            int width = image.getWidth(), height = image.getHeight();
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            File file = new File(getFilesDir(), "cropped.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(EXTRA_ERROR, e);
            setResult(RESULT_ERROR, result);
        }
        finish();
    }
}
