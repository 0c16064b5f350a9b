/*
 * Handles the set-wallpaper click in one of two ways. When Splash holds a loaded interstitial, it
 * shows the ad dialog and posts a WallpaperStarter for two seconds later. Otherwise it stores true
 * under "imageee" in Splash's preferences and starts the system live-wallpaper picker for a
 * result, with request code 0.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.BubbleFallingService;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;

public class SetWallpaperClickListener implements View.OnClickListener {


    public final Splash splash;



    public SetWallpaperClickListener(Splash splash) {

        this.splash = splash;
    }

    @Override
    public void onClick(View v) {
        // Show the interstitial first when one is ready, otherwise open the live wallpaper picker directly
        if (Splash.getInterstitialAd(splash) != null && Splash.getInterstitialAd(splash).isAdLoaded()) {
            splash.showAdDialog();

            // A Handler built with no arguments uses the calling thread's looper, here the UI
            // thread handling the click, so the runnable runs there after 2000 ms.
            new Handler().postDelayed(new WallpaperStarter(this), 2000);

        } else {
            SharedPreferences.Editor edit = Splash.getPreferences(splash).edit();
            edit.putBoolean("imageee", true);
            edit.apply();
            Intent intent = new Intent();
            // Above API 15, the picker opens straight at BubbleFallingService through the
            // component extra, built from the class's package and canonical names. Older versions
            // only get the generic chooser list.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(BubbleFallingService.class.getPackage().getName(), BubbleFallingService.class.getCanonicalName()));
            } else {
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            }
            splash.startActivityForResult(intent, 0);

        }


    }
}
