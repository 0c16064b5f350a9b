/*
 * Click handler whose only action is to call Splash.launchStoreListing for the Splash passed to
 * the constructor.
 */
package unnamed;

import android.view.View;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;

public class RateClickListener implements View.OnClickListener {
    public final Splash splash;
    public RateClickListener(Splash splash) {
        this.splash = splash;
    }
    @Override
    public void onClick(View v) {


        Splash.launchStoreListing(splash);
    }
}
