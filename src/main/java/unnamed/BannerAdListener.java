/*
 * Receives banner ad events for PreferenceActivity. Only errors do anything: they log the SDK's
 * error message and code at error level, while load, click and impression events are ignored.
 */
package unnamed;

import android.util.Log;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.PreferenceActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdListener implements AdListener {
    public final PreferenceActivity activity;

    public BannerAdListener(PreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.e("Banner Error:: ", error.getErrorMessage() + " " + error.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
