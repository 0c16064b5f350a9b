package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files subsampled, so that a large photo does not fill the memory.
 */
public class BitmapLoader {

    /**
     * Decodes the file at path with the largest power-of-two subsampling that keeps its longer
     * side at size or above. Example: a 4000x3000 photo for size 1000 is decoded at 1000x750.
     * Returns null when the file can't be read as an image.
     */
    public static Bitmap loadScaled(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
