package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Starts the crop screen for an image and reads back what it returned.
 */
public class CropImageLauncher {

    public static Builder forUri(Uri uri) {
        return new Builder(uri);
    }

    /**
     * The result that the crop screen sent back with its Intent.
     */
    public static CropImageView.a getActivityResult(Intent data) {
        return new CropImageView.a(data.getData(), (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_ERROR));
    }

    public static class Builder {
        public final Intent intent = new Intent();

        public Builder(Uri uri) {
            intent.setData(uri);
        }

        public Builder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /**
         * The crop screen has no handles, so it has no guidelines to show.
         */
        public Builder setGuidelines(CropImageView.c guidelines) {
            return this;
        }

        /**
         * The result comes back to the activity's onActivityResult with request code 203.
         */
        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CropImageActivity.REQUEST_CODE);
        }
    }
}
