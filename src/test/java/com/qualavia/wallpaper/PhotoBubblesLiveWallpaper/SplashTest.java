/*
 * Checks the launcher's splash screen under Robolectric: the start, settings and rate buttons, the
 * ad dialog and its two-second delay, the permission request and its toasts, the native ad row and
 * the ad listeners' logging. JUnit makes a new instance per test, so each test gets a freshly
 * set-up splash from the field initialisers. Tests that need no interstitial swap in an unloaded
 * one, which sends the buttons down their direct path.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import lal.adhish.gifprogressbar.GifView;
import unnamed.BannerAdListener;
import unnamed.InterstitialListener;
import unnamed.NativeAdLoadListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    ShadowActivity shadow = shadowOf(splash);
    ShadowLooper looper = shadowOf(splash.getMainLooper());

    /**
     * Drains every activity started during setup, so getNextStartedActivity in a test returns only
     * what that test's clicks start.
     */
    @Before
    public void dropThePermissionRequest() {
        while (shadow.getNextStartedActivity() != null) ;
    }

    void withoutInterstitial() {
        // A new ad that was never loaded reports isAdLoaded false, so the buttons skip the ad
        // dialog.
        splash.interstitialAd = new InterstitialAd(splash, "not loaded");
    }

    /**
     * The preview intent must name BubbleFallingService as the live wallpaper component, and
     * starting it must set "imageee" to true.
     */
    void assertWallpaperPreviewStarted() {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(new ComponentName(splash, BubbleFallingService.class),
                intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertTrue(splash.preferences.getBoolean("imageee", false));
    }

    @Test
    public void startWithoutAnInterstitialOpensTheWallpaperPreview() {
        withoutInterstitial();
        splash.findViewById(R.id.start).performClick();
        assertNull(splash.adDialog);
        assertWallpaperPreviewStarted();
    }

    @Test
    public void startWithAnInterstitialShowsTheAdDialogThenThePreviewAndTheAd() {
        // With the default network the interstitial is expected to be loaded during setup, so
        // start shows the dialog with its GIF and starts nothing yet.
        assertTrue(splash.interstitialAd.isAdLoaded());
        splash.findViewById(R.id.start).performClick();
        assertTrue(splash.adDialog.isShowing());
        assertNotNull(splash.adDialog.findViewById(R.id.gifView));
        assertTrue(((GifView) splash.adDialog.findViewById(R.id.gifView)).getDrawable() != null);
        assertNull(shadow.getNextStartedActivity());

        // 1999 ms stops just short of the two-second delay; runOneTask then runs the delayed step
        // that closes the dialog and opens the preview.
        looper.idleFor(Duration.ofMillis(1999));
        looper.runOneTask();
        assertFalse(splash.adDialog.isShowing());
        assertWallpaperPreviewStarted();
        assertFalse("shown", splash.interstitialAd.isAdLoaded());
        // Idling runs the pending tasks, after which the shown ad is expected to be loaded again.
        looper.idle();
        assertTrue("reloaded after it is dismissed", splash.interstitialAd.isAdLoaded());
    }

    @Test
    public void settingsOpensThePreferenceScreenDirectlyOrAfterTheAdDialog() {
        // With a loaded ad, settings opens after the dialog's two seconds; without one, at once.
        splash.findViewById(R.id.setting).performClick();
        assertTrue(splash.adDialog.isShowing());
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(splash.adDialog.isShowing());
        assertEquals(PreferenceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        withoutInterstitial();
        splash.findViewById(R.id.setting).performClick();
        assertEquals(PreferenceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreListing() {
        splash.findViewById(R.id.rate).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The rate button opens the store's details page for the app's own package with
        // ACTION_VIEW.
        assertEquals(Uri.parse("market://details?id=com.qualavia.wallpaper.PhotoBubblesLiveWallpaper"), intent.getData());
    }

    @Test
    public void permissionsAreAskedAndTheAnswerIsToasted() {
        // Setup requested storage and camera permissions with request code 1.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Granted only when every result is granted; one denial, or empty arrays, toast the
        // denial.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, denied});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withANetworkTheNativeAdIsBoundAndWithoutOneTheBottomBarIsHidden() {
        ViewGroup container = splash.findViewById(R.id.native_ad_container);
        // With a network the bottom bar is visible and the container holds one inflated native ad
        // view with a title.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom).getVisibility());
        assertEquals(1, container.getChildCount());
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_title));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, then a new splash: its bottom bar is GONE and no ad view is added.
        // The splash made before is not affected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash offline = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.bottom).getVisibility());
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void adErrorsAreLogged() {
        // Each listener must log the message and code as "No fill 1001" under its own tag; the
        // banner listener accepts a null argument.
        AdError error = new AdError(1001, "No fill");
        new InterstitialListener(splash).onError(null, error);
        new NativeAdLoadListener(splash).onError(null, error);
        new BannerAdListener(null).onError(null, error);
        for (String tag : new String[]{"Interstitial Error:: ", "Native Error:: ", "Banner Error:: "}) {
            assertEquals("No fill 1001", ShadowLog.getLogsForTag(tag).get(0).msg);
        }
    }
}
