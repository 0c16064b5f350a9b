/*
 * Shows the launch screen with start, settings and rate buttons. On creation it asks for storage
 * and camera permission on newer Android versions, loads a native ad only when a network is
 * present, and starts loading an interstitial ad in every case. The static accessors let the click
 * and ad listener classes in package unnamed read and replace the activity's ad views, preferences
 * and interstitial; for example, WallpaperStarter reads the preferences and shows the interstitial
 * through them. Both ads are released in onDestroy, and the preferences are registered for change
 * callbacks that do nothing.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import lal.adhish.gifprogressbar.GifView;

import unnamed.SetWallpaperClickListener;
import unnamed.SettingsClickListener;
import unnamed.RateClickListener;
import unnamed.InterstitialListener;
import unnamed.NativeAdLoadListener;

public class Splash extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    public AlertDialog adDialog;
    public SharedPreferences preferences;
    public NativeAd nativeAd;
    public LinearLayout adTopLayout, adLayout, bottomLayout;

    public InterstitialAd interstitialAd;

    public int retryCount = 0;


    /**
     * These static accessors take the activity as an argument so that classes outside it can reach
     * its fields; the two setters return the layout they stored, so a caller can assign it and use
     * it in one expression.
     */
    public static InterstitialAd getInterstitialAd(Splash splash) {
        return splash.interstitialAd;
    }

    public static SharedPreferences getPreferences(Splash splash) {
        return splash.preferences;
    }

    public static void launchStoreListing(Splash splash) {
        splash.openStoreListing();
    }

    public static NativeAd getNativeAd(Splash splash) {
        return splash.nativeAd;
    }

    public static LinearLayout getAdTopLayout(Splash splash) {
        return splash.adTopLayout;
    }

    public static LinearLayout getAdLayout(Splash splash) {
        return splash.adLayout;
    }

    public static LinearLayout setAdTopLayout(Splash splash, LinearLayout layout) {
        splash.adTopLayout = layout;
        return layout;
    }

    public static LinearLayout setAdLayout(Splash splash, LinearLayout layout) {
        splash.adLayout = layout;
        return layout;
    }


    /**
     * Request code 1 is the value onRequestPermissionsResult switches on, and grantResults come
     * back in this array's order: write storage first, then camera.
     */
    public final void requestStoragePermissions() {

        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, 1);


    }

    /**
     * Builds a dialog from dialog_ad with an animated GIF and a transparent window background, so
     * only the layout's own content shows. Because it is not cancelable, back presses and outside
     * taps cannot close it, and other code must dismiss adDialog, as WallpaperStarter does.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.dialog_ad, null);
        builder.setView(dialog_layout);
        builder.setCancelable(false);
        GifView gifView = dialog_layout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The permission request is asynchronous, so the rest of onCreate runs without waiting for
        // the user's answer.
        requestPermissionsIfNeeded();

        AdSettings.addTestDevice("TEST_DEVICE_ID_HASH");

        bottomLayout = findViewById(R.id.bottom);

        // Without a connection the bottom bar is hidden and no native ad request is made;
        // loadNativeAd also checks the network itself and hides its container when offline.
        if (isNetworkAvailable()) {


            loadNativeAd();

            bottomLayout.setVisibility(View.VISIBLE);


        } else {
            bottomLayout.setVisibility(View.GONE);
        }



        // The interstitial is requested whether or not a network is present.
        loadInterstitialAd();

        // preferences must be assigned here, before the buttons can be clicked, because the click
        // listeners reach them through getPreferences.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        findViewById(R.id.start).setOnClickListener(new SetWallpaperClickListener(this));
        findViewById(R.id.setting).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.rate).setOnClickListener(new RateClickListener(this));

    }

    @Override
    public void onDestroy() {
        // Each ad is destroyed only if it was created; nativeAd stays null when onCreate found no
        // network.
        if (nativeAd != null) nativeAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Case 1 matches the request code from requestStoragePermissions, and success is
            // reported only when both entries are granted.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"Permission Granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,"Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }



    /**
     * Returns true while the active network is connected or still connecting, and false when there
     * is no active network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    public final void loadInterstitialAd() {
        // Each call replaces interstitialAd with a new ad that uses the placement id from the
        // interstitial_fb string resource; InterstitialListener receives its events.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        // Set listeners for the Interstitial Ad
        InterstitialListener listener = new InterstitialListener(Splash.this);
        interstitialAd.setAdListener(listener);

        // Initiate loading ad request
        interstitialAd.loadAd();
    }


    /**
     * Creates a NativeAd from the native_fb resource and hands its events to NativeAdLoadListener;
     * when offline, the native_ad_container view is hidden instead.
     */
    public final void loadNativeAd() {

         LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);

        if (isNetworkAvailable()) {

            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));

            NativeAdLoadListener listener = new NativeAdLoadListener(Splash.this);
            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(listener);


            // Initiate a request to load an ad.
            nativeAd.loadAd();
        }else {

            nativeAdContainer.setVisibility(View.GONE);


        }




    }


    public final void requestPermissionsIfNeeded() {
        // SDK_INT greater than LOLLIPOP means API 22 and up; older devices are never asked at
        // runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasRequiredPermissions()) {
                requestStoragePermissions();
            }
        }
    }


    /**
     * Returns true only when both read storage and camera are granted; if either is missing,
     * requestPermissionsIfNeeded asks for them.
     */
    public final boolean hasRequiredPermissions() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


        return readPermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }





    public final void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

}
