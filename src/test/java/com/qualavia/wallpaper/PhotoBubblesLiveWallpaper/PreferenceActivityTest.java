/*
 * Builds the settings screen under Robolectric and checks its list summaries, the bubble dialog's
 * rows, the paired flow and gravity switches, the banner, the sizing of the list container, the
 * camera intent and the volume it sets. One test follows a gallery photo through picking, cropping
 * and saving until the engine loads it, feeding each started activity's result back with
 * receiveResult as the system would. Tests that need stored values write the app's default
 * SharedPreferences before open(), so the screen reads them when it is created.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import unnamed.TextListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * setup() runs create, start, resume and visible, so the preferences and views exist on
     * return.
     */
    PreferenceActivity open() {
        return Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    @Test
    public void summariesShowTheStoredChoiceAndFollowChanges() {
        // Each stored index picks the entry label for the summary, e.g. background "9" gives
        // "Slate"; setValue later must update the summary without reopening the screen.
        prefs.edit().putString("bubble", "1").putString("background", "9").putString("quantity", "2")
                .putString("direction", "1").putString("size", "0").commit();
        PreferenceActivity screen = open();
        assertEquals("Bubble: Green", screen.bubblePreference.getSummary());
        assertEquals("Background: Slate", screen.backgroundPreference.getSummary());
        assertEquals("Quantity: Large", screen.quantityPreference.getSummary());
        assertEquals("Direction: Downward", screen.directionPreference.getSummary());
        assertEquals("Size: Large", screen.sizePreference.getSummary());

        screen.bubblePreference.setValue("2");
        screen.backgroundPreference.setValue("0");
        screen.quantityPreference.setValue("0");
        screen.directionPreference.setValue("0");
        screen.sizePreference.setValue("3");
        assertEquals("Bubble: Blue", screen.bubblePreference.getSummary());
        assertEquals("Background: Night blue", screen.backgroundPreference.getSummary());
        assertEquals("Quantity: Few", screen.quantityPreference.getSummary());
        assertEquals("Direction: Upward", screen.directionPreference.getSummary());
        assertEquals("Size: Random", screen.sizePreference.getSummary());
    }

    @Test
    public void theBubbleListsDialogRowsShowEachEntrysImage() {
        PreferenceActivity screen = open();
        // Clicking position 0 opens the bubble list's dialog, the latest dialog shown.
        screen.getListView().performItemClick(null, 0, 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Expected centre pixel of each row's image, in entry order.
        int[] colors = {Color.rgb(255, 140, 200), Color.rgb(120, 230, 150), Color.rgb(110, 190, 255)};
        for (int i = 0; i < colors.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            Bitmap image = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.smallImage)).getDrawable()).getBitmap();
            assertEquals(colors[i], image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
            CheckedTextView text = row.findViewById(R.id.check);
            assertEquals(screen.bubblePreference.getEntries()[i], text.getText());
            // Nothing was stored in this test, so the first row is the one expected checked.
            assertEquals("the stored value is checked", i == 0, text.isChecked());
        }
    }

    @Test
    public void flowAndGravityStayOppositeAndFlowShowsItsOptions() {
        PreferenceActivity screen = open();
        // Unchecking flow must check gravity and remove the flow-only options, so findPreference
        // returns null; unchecking gravity reverses both.
        screen.flowPreference.setChecked(false);
        assertTrue(screen.gravityPreference.isChecked());
        for (String key : new String[]{"direction", "burst", "sound", "size"}) {
            assertNull(key, screen.findPreference(key));
        }
        screen.gravityPreference.setChecked(false);
        assertTrue(screen.flowPreference.isChecked());
        for (String key : new String[]{"direction", "burst", "sound", "size"}) {
            assertNotNull(key, screen.findPreference(key));
        }
    }

    @Test
    public void withANetworkTheScreenShowsABanner() {
        PreferenceActivity screen = open();
        // Robolectric reports an active network by default, so the banner container is visible and
        // its first child is the screen's ad view.
        assertEquals(View.VISIBLE, screen.bannerContainer.getVisibility());
        assertSame(screen.adView, ((ViewGroup) screen.findViewById(R.id.banner_container)).getChildAt(0));
    }

    @Test
    public void theListsContainerIsSizedToItsRows() {
        PreferenceActivity screen = open();
        FrameLayout container = screen.findViewById(R.id.content_frame);
        // The container starts as WRAP_CONTENT; after a second of looper time it is set to a fixed
        // height.
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = screen.getListView();
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // measure(0, 0) is UNSPECIFIED both ways, so each row reports its natural height.
            // Three rows of 48 with a divider of 1 would give 147.
            row.measure(0, 0);
            rows += row.getMeasuredHeight() + list.getDividerHeight();
        }
        assertEquals(rows, container.getLayoutParams().height);
    }

    /**
     * Calls the gallery preference's click listener directly; item 0 is the camera and item 1 the
     * gallery.
     */
    void chooseImageSource(PreferenceActivity screen, int which) {
        screen.galleryPreference.getOnPreferenceClickListener().onPreferenceClick(screen.galleryPreference);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select from gallery", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void aGalleryPhotoIsCroppedSavedAndLoadedByTheEngine() throws Exception {
        // A 200x100 blue PNG served by the shadow content resolver at a media URI, so the pick
        // result can be read back as a stream.
        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        PreferenceActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        chooseImageSource(screen, 1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picked image is copied to a file at full size: width 200.
        assertEquals(200, BitmapFactory.decodeFile(screen.pickedImageFile.getPath()).getWidth());

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Request code 203 is the one the crop launcher uses; the crop activity finishes during
        // create, and its result is handed back unchanged.
        assertEquals(203, crop.requestCode);
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        assertTrue(cropScreen.isFinishing());
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "profile.jpg").getPath());
        // The saved crop of the 200x100 image is expected to be 100x100, stored as profile.jpg in
        // the private imageDir.
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // "image" holds the directory and "img_path" a file that decodes as an image.
        assertEquals(dir.getAbsolutePath(), prefs.getString("image", null));
        assertNotNull(BitmapFactory.decodeFile(prefs.getString("img_path", null)));

        // Cleared so the check below proves that starting the engine loaded the saved crop.
        BubbleFallingService.imageBitmap = null;
        AppStart.startEngine(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        assertEquals(100, BubbleFallingService.imageBitmap.getWidth());
    }

    @Test
    public void theCameraGetsAContentUriOfTheProvider() {
        PreferenceActivity screen = open();
        chooseImageSource(screen, 0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked with request code 5 and must get a content URI from the app's file
        // provider, not a file URI.
        assertEquals(5, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.my.package.name.provider", output.getAuthority());
    }

    @Test
    public void openingTheScreenSetsTheMusicVolumeTo70PercentOnceTheWallpaperHasRun() throws Exception {
        // The engine runs first because the volume is set only once the wallpaper has run; setting
        // it to 0 makes the change visible.
        AppStart.startEngine(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        open();
        // Integer arithmetic: with a maximum of 15, 15 * 70 / 100 = 10.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void textListAdapterAndMyImagePreferenceShowTheirRow() {
        PreferenceActivity screen = open();
        CharSequence[] entries = {"One", "Two"};
        ListView parent = screen.getListView();
        // Checked index 1 means the row at position 1 shows "Two" and is checked.
        CheckedTextView row = (CheckedTextView) new TextListAdapter(screen, R.layout.text, entries, 1).getView(1, null, parent);
        assertEquals("Two", row.getText());
        assertTrue(row.isChecked());

        MyImagePreference preference = new MyImagePreference(screen);
        preference.setLayoutResource(R.layout.image_preference);
        // The preference draws the given drawable into its image view; pixel (1, 1) must match
        // that drawable's colour.
        preference.imageResId = R.drawable.bg_3;
        ImageView image = preference.getView(null, parent).findViewById(R.id.recommend_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(Color.rgb(90, 20, 40), bitmap.getPixel(1, 1));
    }
}
