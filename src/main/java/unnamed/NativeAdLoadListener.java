/*
 * Fills the splash screen's native ad area once the native ad held by Splash finishes loading. It
 * ignores callbacks for any other ad, then inflates the ad layout into the container and adds an
 * AdChoices view. It copies the ad's texts into the layout's views and registers the layout with
 * the ad for clicks and impressions. All ad objects and layouts are read from and stored back into
 * Splash through its static accessors. Errors are only logged.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.R;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.Splash;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoadListener implements NativeAdListener {

    public final Splash splash;
    public NativeAdLoadListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Native Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
    }
    @Override
    public void onAdLoaded(Ad ad) {
        // Only the ad currently held by Splash is bound. A callback from an ad that was replaced,
        // or one arriving when Splash holds none, returns here without touching the views.
        if (Splash.getNativeAd(splash) == null || Splash.getNativeAd(splash) != ad) {
            return;
        }
        // Detach any views previously registered for this ad
        Splash.getNativeAd(splash).unregisterView();
        // The container comes from the splash's own view hierarchy. The inflated layout is created
        // with attachToRoot false and then added explicitly, so inflate returns the LinearLayout
        // itself rather than its parent.
        Splash.setAdTopLayout(splash, splash.findViewById(R.id.native_ad_container));
        LayoutInflater inflater = LayoutInflater.from(splash.getApplicationContext());
        Splash.setAdLayout(splash,(LinearLayout) inflater.inflate(R.layout.native_ad_layout, Splash.getAdTopLayout(splash), false));
        Splash.getAdTopLayout(splash).addView(Splash.getAdLayout(splash));
        LinearLayout adChoicesContainer = splash.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(splash.getApplicationContext(), Splash.getNativeAd(splash), true);
        // Index 0 puts the AdChoices view first among the children of its container, which is
        // looked up through the whole activity hierarchy.
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = Splash.getAdLayout(splash).findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = Splash.getAdLayout(splash).findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = Splash.getAdLayout(splash).findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = Splash.getAdLayout(splash).findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = Splash.getAdLayout(splash).findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = Splash.getAdLayout(splash).findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = Splash.getAdLayout(splash).findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(Splash.getNativeAd(splash).getAdvertiserName());
        nativeAdBody.setText(Splash.getNativeAd(splash).getAdBodyText());
        nativeAdSocialContext.setText(Splash.getNativeAd(splash).getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout. Its text is still set
        // on the next line either way.
        nativeAdCallToAction.setVisibility(Splash.getNativeAd(splash).hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(Splash.getNativeAd(splash).getAdCallToAction());
        sponsoredLabel.setText(Splash.getNativeAd(splash).getSponsoredTranslation());
        // Only the title and the call-to-action button are passed as clickable views. The media
        // and icon views are handed to registerViewForInteraction as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        Splash.getNativeAd(splash).registerViewForInteraction(Splash.getAdLayout(splash), nativeAdMedia, nativeAdIcon, clickableViews);
    }
    @Override
    public void onAdClicked(Ad ad) {
    }
    @Override
    public void onLoggingImpression(Ad ad) {
    }

}
