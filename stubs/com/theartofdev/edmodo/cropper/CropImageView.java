// Small replacement for the image cropper library: the result of the crop screen and the guideline
// setting that the app names.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    /** When the crop guidelines show; the replacement's crop screen has no handles to draw them on. */
    public enum c {
        ON
    }

    /** The crop screen's result: the cropped image's Uri, or the error that stopped it. */
    public static class a {
        private final Uri uri;
        private final Exception error;

        public a(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri g() {
            return uri;
        }

        public Exception c() {
            return error;
        }
    }
}
