/*
 * Handles interstitial ad callbacks for a Splash screen. When an interstitial is closed, it asks
 * the interstitial held by Splash to load again, so later clicks can find it ready. Errors are
 * logged with their message and code, and the other callbacks do nothing.
 */
package unnamed;

import android.util.Log;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener {
    public final Splash splash;
    public InterstitialListener(Splash splash) {
        this.splash = splash;
    }
    @Override
    public void onInterstitialDismissed(Ad ad) {
          // Preload the next interstitial once the current one is closed
          Splash.getInterstitialAd(splash).loadAd();
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // The log line joins the SDK's message and numeric code with a space, for example "No fill
        // 1001".
        Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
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
    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }
}
