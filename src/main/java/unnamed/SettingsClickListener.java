/*
 * Opens the settings screen from a click. If Splash holds a loaded interstitial, it shows the ad
 * dialog and posts OpenSettingsAfterAdRunnable for 2000 ms later; that runnable reads this
 * listener's splash field. Otherwise it starts PreferenceActivity at once, with no ad.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.PreferenceActivity;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;

public class SettingsClickListener implements View.OnClickListener {



     public final Splash splash;
    public SettingsClickListener(Splash splash) {

        this.splash = splash;

    }

    @Override
    public void onClick(View view) {
        // Show the interstitial first when one is ready, otherwise open the settings directly
        if (Splash.getInterstitialAd(splash) != null && Splash.getInterstitialAd(splash).isAdLoaded()) {
            splash.showAdDialog();

            new Handler().postDelayed(new OpenSettingsAfterAdRunnable(this),2000);

        } else {


            splash.startActivity(new Intent(splash, PreferenceActivity.class));

    }
}}
