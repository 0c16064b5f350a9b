/*
 * A Runnable, built from a SetWallpaperClickListener, that closes Splash's ad dialog, stores true
 * under "imageee", opens the system live-wallpaper screen and then shows Splash's interstitial ad.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.BubbleFallingService;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;

public class WallpaperStarter implements Runnable {
    public final SetWallpaperClickListener listener;

    public WallpaperStarter(SetWallpaperClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // adDialog must already exist, so showAdDialog has to have run before this task.
        this.listener.splash.adDialog.dismiss();

        SharedPreferences.Editor edit = Splash.getPreferences(this.listener.splash).edit();
        edit.putBoolean("imageee", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply();
        Intent i = new Intent();
        // Above ICE_CREAM_SANDWICH_MR1, that is from API 16, the intent names BubbleFallingService
        // directly; older versions get the generic live-wallpaper chooser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            i.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            i.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(BubbleFallingService.class.getPackage().getName(), BubbleFallingService.class.getCanonicalName()));
        } else {
            i.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        }

        // Request code 0 is the one under which Splash receives the result of the wallpaper
        // screen.
        listener.splash.startActivityForResult(i, 0);

        Splash.getInterstitialAd(listener.splash).show();


    }
}
