/*
 * Runs after the delay that SettingsClickListener posts. It dismisses the splash's ad dialog,
 * starts the settings screen, then shows the interstitial the listener found loaded. It reaches
 * Splash only through the parent listener's field.
 */
package unnamed;

import android.content.Intent;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.PreferenceActivity;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;

public class OpenSettingsAfterAdRunnable implements Runnable {

    public final SettingsClickListener parent;

    public OpenSettingsAfterAdRunnable(SettingsClickListener listener) {
        parent =listener;

    }

    @Override
    public void run() {

        parent.splash.adDialog.dismiss();
        parent.splash.startActivity(new Intent(parent.splash,PreferenceActivity.class));
        Splash.getInterstitialAd(parent.splash).show();

    }
}
