/*
 * A settings screen for the bubble wallpaper that loads its preferences from XML, shows a banner
 * ad only when a network is up, keeps list summaries in step with stored values and lets the user
 * set a custom bubble image. onCreate looks up the preferences, fills the summaries and shows or
 * hides the motion options by the "flow" flag; onSharedPreferenceChanged later maps each changed
 * key to changeIndex and redoes the matching update. "flow" and "gravity" are kept opposite. The
 * image path runs from a source dialog (camera, request 5, or gallery, request 4, both ending in
 * pickedImageFile) through startCrop to the crop result under request 203. That result is decoded
 * into BubbleFallingService.imageBitmap, saved by saveBitmap and recorded under "image" and
 * "img_path".
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BannerAdListener;
import unnamed.CropImageLauncher;
import unnamed.ListHeightAdjuster;

public class PreferenceActivity extends android.preference.PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	/**
	 * The default SharedPreferences; onCreate fetches it twice and gets the same instance both
	 * times.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public ListPreference bubblePreference, backgroundPreference, quantityPreference, directionPreference,
			sizePreference;
	public CheckBoxPreference  soundPreference, gravityPreference, flowPreference,
			burstPreference;
	public Preference  galleryPreference;

	public PreferenceCategory motionCategory, galleryCategory;
	public Uri imageUri;

	public AudioManager audioManager;
    /**
     * Both are set to the same temp_photo.jpg path: the external storage root when it is mounted,
     * else the app files directory.
     */
    public File cameraTempFile, pickedImageFile; // setup the temp output file

	/**
	 * Kept between callbacks: a key the first switch does not list leaves the previous value in
	 * place.
	 */
	public int changeIndex;

    public static String selectedImagePath;
	/**
	 * Set to true only by the request-6 result.
	 */
	public static boolean hasCustomImage = false;

	/**
	 * The "img_path" value read in onCreate, or null if none was ever stored.
	 */
	public static String savedImagePath;
    public LinearLayout bannerContainer;
    public AdView adView;
    /**
     * Index 0 is the camera and index 1 the gallery; the dialog listeners test for which == 0.
     */
    public final String[] imageSourceOptions = new String[] { "Take from camera", "Select from gallery" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.main_preference);
		bannerContainer = findViewById(R.id.baannnerbottom);
		// Check network connection
		boolean isNetworkAvailable = isNetworkAvailable();

		// The ad is only built when a network is up; otherwise its container takes no space.
		if (isNetworkAvailable) {
			// Setup Banner Ad
			setupBannerAd();
			bannerContainer.setVisibility(View.VISIBLE); // Make sure the ad
															// container is
															// visible
		} else {
			bannerContainer.setVisibility(View.GONE); // Hide the ad container
														// if no network
														// connection
		}


		// Creating the temp file
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cameraTempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			cameraTempFile = new File(this.getFilesDir(), "temp_photo.jpg");
		}

        final ListView listview = getListView();
        // findViewById also matches the view it is called on, so this is the ListView itself when
        // it carries android.R.id.list.
        ListView lv = listview.findViewById(android.R.id.list);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered before the checkboxes below are set, so a setChecked that changes a stored
		// value re-enters onSharedPreferenceChanged; it is removed again in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(this);

		bubblePreference = (ListPreference) findPreference("bubble");
		backgroundPreference = (ListPreference) findPreference("background");
		quantityPreference = (ListPreference) findPreference("quantity");
		// The default strings match the ones the summary methods treat as the initial choices,
		// e.g. size "3" shows the Random label.
		setBubbleSummary(prefs.getString("bubble", "0"));
		setQuantitySummary(prefs.getString("quantity", "1"));
		setBackgroundSummary(prefs.getString("background", "0"));
		flowPreference = (CheckBoxPreference) findPreference("flow");
		gravityPreference = (CheckBoxPreference) findPreference("gravity");
		directionPreference = (ListPreference) findPreference("direction");
		sizePreference = (ListPreference) findPreference("size");

		motionCategory = (PreferenceCategory) findPreference("cate1");
		galleryCategory = (PreferenceCategory) findPreference("cate3");
		burstPreference = (CheckBoxPreference) findPreference("burst");
		galleryPreference = findPreference("gallery");
		soundPreference = (CheckBoxPreference) findPreference("sound");
		setDirectionSummary(prefs.getString("direction", "0"));
		setSizeSummary(prefs.getString("size", "3"));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		savedImagePath = prefs.getString("img_path", null);
		final FrameLayout frameLayout = findViewById(R.id.content_frame);
		final RelativeLayout layout = findViewById(R.id.main_layout);
		layout.setBackgroundColor(Color.WHITE);
		// The adjuster gets the list, the frame and the outer layout, and is called on each global
		// layout pass of that layout.
		final ViewTreeObserver vto = layout.getViewTreeObserver();
		// Create an OnGlobalLayoutListener
		ViewTreeObserver.OnGlobalLayoutListener ogll = new ListHeightAdjuster(this, lv, frameLayout, layout);
		// Add the OnGlobalLayoutListener
		vto.addOnGlobalLayoutListener(ogll);


		// Creating the temp file
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			pickedImageFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			pickedImageFile = new File(this.getFilesDir(), "temp_photo.jpg");
		}

        // Adds the gallery entry whatever "select" holds; the branch below repeats the same call.
        galleryCategory.addPreference(galleryPreference);
        if (prefs.getBoolean("select", false)) {
			selectedImagePath = prefs.getString("img_path", null);
			// decodeFile gives null when the stored path is missing or unreadable, so the service
			// bitmap may be null here.
			BubbleFallingService.imageBitmap = BitmapFactory.decodeFile(selectedImagePath);
			galleryCategory.addPreference(galleryPreference);
		}
		// With flow on, the four motion options are shown; with it off, they are taken out of the
		// category.
		if (prefs.getBoolean("flow", false)) {
			motionCategory.addPreference(directionPreference);
			motionCategory.addPreference(burstPreference);
			motionCategory.addPreference(soundPreference);
			motionCategory.addPreference(sizePreference);

			// flowPreference reads the same stored "flow", so in this branch gravity ends up
			// unchecked.
			if (flowPreference.isChecked()) {
				gravityPreference.setChecked(false);
			} else {
				gravityPreference.setChecked(true);
			}
		} else {
			motionCategory.removePreference(directionPreference);
			motionCategory.removePreference(burstPreference);
			motionCategory.removePreference(soundPreference);
			motionCategory.removePreference(sizePreference);

		}

		// Mirrors the flow branch: a stored true "gravity" leaves flow unchecked.
		if (prefs.getBoolean("gravity", false)) {
			if (gravityPreference.isChecked()) {
				flowPreference.setChecked(false);
			} else {
				flowPreference.setChecked(true);
			}

		}



		// A tap on the gallery entry opens showImageSourceDialog, whose choice is handled by
		// PhotoSourceChoiceListener.
		galleryPreference.setOnPreferenceClickListener(new ShowImageDialogListener(this));


		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Runs on every create, so each visit resets the music stream to 70% of its maximum.
		adjustMediaVolume();
	}

	@Override
	public void onDestroy() {
	    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	    super.onDestroy();
	}

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          return super.onKeyDown(keyCode, event);
     }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Builds the same source dialog as showImageSourceDialog, but its choice goes to
        // PhotoSourceClickListener.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (this,
                android.R.layout.select_dialog_item, imageSourceOptions);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new PhotoSourceClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        // false reports the click as not consumed.
        return false;
    }

    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, new String[] {
            MediaStore.Images.Media.DATA
        }, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String result = cursor.getString(index);
            cursor.close(); // don't forget to close
            return result;
        }
    }


    /**
     * Returns false, so the click is reported as not consumed after the dialog is opened.
     */
    class ShowImageDialogListener implements Preference.OnPreferenceClickListener {

        public final PreferenceActivity activity;
        public ShowImageDialogListener(PreferenceActivity activity) {
            this.activity = activity;
        }
        @Override
        public boolean onPreferenceClick(Preference preference) {
            activity.showImageSourceDialog();
            return false;
        }
    }
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		switch (key) {
		case "bubble":
			changeIndex = 1;
			break;
		case "quantity":
			changeIndex = 2;
			break;
		case "background":
			changeIndex = 3;
			break;
		case "flow":
			changeIndex = 4;
			break;
		case "direction":
			changeIndex = 5;
			break;
		case "gravity":
			changeIndex = 6;
			break;
		case "size":
			changeIndex = 7;
			break;
		case "select":
			changeIndex = 8;
			break;
		}

		// Acts on changeIndex, not on the key, so an unlisted key repeats the last action: after a
		// "size" change, writing "img_path" sets the size summary again.
		switch (changeIndex) {
		case 1:
			// The ListPreference already holds the new value when this callback runs.
			setBubbleSummary(bubblePreference.getValue());
			break;
		case 2:
			setQuantitySummary(quantityPreference.getValue());
			break;
		case 3:
			setBackgroundSummary(backgroundPreference.getValue());
			break;
		case 4:

			// Setting gravity re-enters this method as case 6, which sets flow to the opposite of
			// gravity, i.e. to its current value, so nothing changes further and the calls stop.
			if (flowPreference.isChecked()) {
				gravityPreference.setChecked(false);
			} else {
				gravityPreference.setChecked(true);
			}
			if (sharedPreferences.getBoolean("flow", false)) {
				motionCategory.addPreference(directionPreference);
				motionCategory.addPreference(burstPreference);
				motionCategory.addPreference(soundPreference);
				motionCategory.addPreference(sizePreference);

			} else {
				motionCategory.removePreference(directionPreference);
				motionCategory.removePreference(burstPreference);
				motionCategory.removePreference(soundPreference);
				motionCategory.removePreference(sizePreference);

			}
			break;
		case 5:
			setDirectionSummary(directionPreference.getValue());
			break;
		case 6:
			// Mirror of case 4: the same two-step exchange keeps the pair opposite without
			// looping.
			if (gravityPreference.isChecked()) {
				flowPreference.setChecked(false);
			} else {
				flowPreference.setChecked(true);
			}
			break;
		case 7:
			setSizeSummary(sizePreference.getValue());
			break;
		case 8:
			// Only a true "select" adds the gallery entry; false leaves it as it is.
			if (sharedPreferences.getBoolean("select", false)) {

				galleryCategory.addPreference(galleryPreference);
			}
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);

	  // Cancelled or failed results are ignored for every request code.
	  if (resultCode == RESULT_OK) {

		switch (requestCode) {
		case 3:
			startCrop();
			break;
		case 4:
            // Gallery pick: the chosen image is copied into pickedImageFile so the crop always
            // starts from that one file. Any failure, including missing data, is logged and skips
            // the crop.
            try {
                // Copy stream from gallery
                try (InputStream is = getContentResolver().openInputStream(data.getData());
                     OutputStream os = new FileOutputStream(pickedImageFile)) {
                    copyStream(is, os);
                }
                System.out.println("Crop IMAHEjhbjhbjjnjknknmmmmmmmknnnnnnn");
                startCrop();
            } catch (Throwable e) {
                Log.e("MainActivity", "Error while creating temp file", e);

            }
			break;
		// The camera was told to write into pickedImageFile, so the crop can start at once.
		case 5:
            startCrop();
			break;
		// The path stored is pickedImageFile's, not the "image-path" extra; the extra only has to
		// be present.
		case 6:
			String result = data.getStringExtra("image-path");
			if (result != null) {

				selectedImagePath = pickedImageFile.getPath();
				BubbleFallingService.imageBitmap = BitmapFactory.decodeFile(selectedImagePath);
				// A null from saveBitmap makes putString below remove the "image" key, since
				// SharedPreferences treats a null string that way.
				String imageDir = saveBitmap(BubbleFallingService.imageBitmap);

				hasCustomImage = true;
				prefsEditor = prefs.edit();
				prefsEditor.putString("image", imageDir);
				prefsEditor.putString("img_path", selectedImagePath);

				prefsEditor.apply();
			}
			break;
		case 203:
			// The crop result handled under request code 203; its uri is turned into a file path
			// below.
			final CropImageView.a resultCrop = CropImageLauncher.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Log.e("hello", String.valueOf(203));

				selectedImagePath = getRealPathFromUri(resultCrop.g());
				BubbleFallingService.imageBitmap = BitmapFactory.decodeFile(selectedImagePath);
				String imageDir = saveBitmap(BubbleFallingService.imageBitmap);
				prefsEditor = prefs.edit();
				prefsEditor.putString("image", imageDir);
				// img_path is the cropped image's file.
				prefsEditor.putString("img_path", selectedImagePath);
				// apply writes asynchronously; the "image" and "img_path" changes then reach
				// onSharedPreferenceChanged, which leaves changeIndex unchanged for those keys.
				prefsEditor.apply();

			} else if (resultCode == 204) {
				resultCrop.c();

			}
			break;
		}
	  }
	}

	public final void startCrop() {


		// A file URI for the temp image, which the gallery copy or the camera has just written.
		imageUri = Uri.fromFile(new File(pickedImageFile.getAbsolutePath()));

		CropImageLauncher.Builder cropped = CropImageLauncher.forUri(imageUri);

		// 1:1 gives a square crop.
		cropped.setAspectRatio(1, 1);
		cropped.setGuidelines(CropImageView.c.ON);

		// The crop screen's result comes back through onActivityResult.
		cropped.start(this);

	}

	 public static File getPickedImageFile(PreferenceActivity activity) {
		 return activity.pickedImageFile;
	 }

	/**
	 * "0" to "5" pick bubble_1 to bubble_6; any other value, e.g. "6", falls to bubble_7.
	 */
	public final void setBubbleSummary(String value) {
		String summary = "";
		switch (value) {
		case "0":
			summary = getString(R.string.bubble_1);
			break;
		case "1":
			summary = getString(R.string.bubble_2);
			break;
		case "2":
			summary = getString(R.string.bubble_3);
			break;
		case "3":
			summary = getString(R.string.bubble_4);
			break;
		case "4":
			summary = getString(R.string.bubble_5);
			break;
		case "5":
			summary = getString(R.string.bubble_6);
			break;
		default:
			summary = getString(R.string.bubble_7);
		}
		bubblePreference.setSummary(getString(R.string.bubbles_summary_prefix) + ": " + summary);
	}

	/**
	 * "0" is few, "1" is middle, any other value is large.
	 */
	public final void setQuantitySummary(String value) {
		String summary = "";
		switch (value) {
		case "0":
			summary = getString(R.string.few);
			break;
		case "1":
			summary = getString(R.string.middle);
			break;
		default:
			summary = getString(R.string.large);
		}
		quantityPreference.setSummary(getString(R.string.quantity_summary_prefix) + ": " + summary);
	}

	/**
	 * Only "0" to "9" have labels; another value leaves the summary as just the prefix and ": ".
	 */
	public final void setBackgroundSummary(String value) {
		String summary = "";
		switch (value) {
		case "0":
			summary = getString(R.string.background_1);
			break;
		case "1":
			summary = getString(R.string.background_2);
			break;
		case "2":
			summary = getString(R.string.background_3);
			break;
		case "3":
			summary = getString(R.string.background_4);
			break;
		case "4":
			summary = getString(R.string.background_5);
			break;
		case "5":
			summary = getString(R.string.background_6);
			break;
		case "6":
			summary = getString(R.string.background_7);
			break;
		case "7":
			summary = getString(R.string.background_8);
			break;
		case "8":
			summary = getString(R.string.background_9);
			break;
		case "9":
			summary = getString(R.string.background_10);
			break;
		}
		backgroundPreference.setSummary(getString(R.string.backgrounds_summary_prefix) + ": " + summary);
	}

	/**
	 * Always overwrites profile.jpg in the app-private "imageDir" directory (Android names it
	 * app_imageDir). The data is PNG despite the name, and the quality of 100 has no effect on
	 * PNG. A null bitmap or a write error gives null, so no directory is stored for it.
	 */
	public final String saveBitmap(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		// private app directory "app_imageDir"
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		// Each call replaces the last saved image, since the name is fixed.
		File mypath = new File(directory, "profile.jpg");

		try (FileOutputStream fos = new FileOutputStream(mypath)) {
			// Use the compress method on the Bitmap object to write image to
			// the OutputStream
			if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The directory is returned, not the file; the image itself is this directory plus
		// profile.jpg.
		return directory.getAbsolutePath();
	}


	/**
	 * "0" is up, "1" is down; any other value gives an empty label.
	 */
	public final void setDirectionSummary(String value) {
		String summary = "";
		if (value.equals("0")) {
			summary = getString(R.string.Upword);
		} else if (value.equals("1")) {
			summary = getString(R.string.Downword);
		}
		directionPreference.setSummary(getString(R.string.direction_summary_prefix) + ": " + summary);
		System.out.println("summary " + summary);
	}

	/**
	 * "0" to "3" map to Large, Medium, Small and Random; other values give an empty label.
	 */
	public final void setSizeSummary(String value) {
		String summary = "";
		switch (value) {
		case "0":
			summary = getString(R.string.Large);
			break;
		case "1":
			summary = getString(R.string.Medium);
			break;
		case "2":
			summary = getString(R.string.Small);
			break;
		case "3":
			summary = getString(R.string.Random);
			break;
		}
		sizePreference.setSummary(getString(R.string.size_summary_prefix) + ": " + summary);
	}

    public final void setupBannerAd() {

		// Instantiate an AdView view

    	adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        // banner_container is a different view from bannerContainer, whose visibility onCreate
        // sets.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // The listener is set before loadAd so the load's events reach BannerAdListener.
        adView.setAdListener(new BannerAdListener(this));

        adView.loadAd();
	}



	/**
	 * Copies in 1024-byte chunks until read returns -1, e.g. 2500 bytes go as 1024, 1024 and 452.
	 * Neither stream is closed here; the caller closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


	public void adjustMediaVolume() {
		try {
			// Uses the service's static context; if that is null, the exception is caught and the
			// volume stays as it is.
			audioManager = (AudioManager) BubbleFallingService.appContext.getSystemService(AUDIO_SERVICE);
			float x = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f;
			System.out.println("actual" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			// The target is 70% of the maximum, cut down to a whole step, e.g. a maximum of 15
			// gives 0.15 × 70 = 10.5, so 10.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (x * 70), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Handles the source dialog opened by showImageSourceDialog: 0 starts the camera under request
     * 5, any other index opens the image picker under request 4.
     */
    class PhotoSourceChoiceListener implements DialogInterface.OnClickListener {
        public final PreferenceActivity activity;

        public PhotoSourceChoiceListener(PreferenceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Above API 22 the camera gets a FileProvider content URI, and its authority
                    // must match the provider declared for the app; older versions get a plain
                    // file URI. activity and PreferenceActivity.this are the same object here.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(PreferenceActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", getPickedImageFile(PreferenceActivity.this))
							: Uri.fromFile(getPickedImageFile(activity)));
                    intent.putExtra("return-data", true);
                    activity.startActivityForResult(intent, 5);
                } catch (Throwable e) {
                    Log.d("MainActivity", "cannot take picture", e);
                }
            } else {
                 Intent intent = new Intent(Intent.ACTION_PICK);
               intent.setType("image/*");
                activity.startActivityForResult(intent, 4);
            }
        }
    }
    /**
     * Same choices and request codes as PhotoSourceChoiceListener; it serves the dialog built in
     * onPreferenceClick.
     */
    class PhotoSourceClickListener implements DialogInterface.OnClickListener {
        public final PreferenceActivity activity;

        public PhotoSourceClickListener(PreferenceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(PreferenceActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", getPickedImageFile(PreferenceActivity.this))
                            : Uri.fromFile(getPickedImageFile(activity)));
                    intent.putExtra("return-data", true);
                    activity.startActivityForResult(intent, 5);
                } catch (Throwable e) {
                    Log.d("MainActivity", "cannot take picture", e);
                }
            } else {
                 Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * Method to show dialog list to choose the image source
     */
    public void showImageSourceDialog() {
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (this,
                android.R.layout.select_dialog_item, imageSourceOptions);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        // The choice goes to PhotoSourceChoiceListener: 0 for the camera, 1 for the gallery.
        builder.setAdapter(adapter, new PhotoSourceChoiceListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null and so false; a network still connecting counts as
		// available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
