/*
 * Drives the wallpaper engine under Robolectric through AppStart.startEngine, whose surface paints
 * every frame into the 320x470 bitmap below, and checks pixels, bubble motion and engine fields
 * against the stored preferences. Each test writes the default SharedPreferences before or while
 * the engine runs, then advances the shadowed main looper by set durations so that a known number
 * of 10 ms frames run. Static state is shared across tests: the loaded image is cleared before
 * each one, and engine fields are read by reflection through field().
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import unnamed.Ameba;
import unnamed.BubbleDrawable;
import unnamed.BubbleWorld;
import unnamed.WindGust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BubbleFallingServiceTest {
    /**
     * Exact ARGB values, because count() compares with ==: the fill the test expects for
     * background "3" and the colour of the default bubble.
     */
    static final int BG_4 = Color.rgb(60, 30, 90), PINK = Color.rgb(255, 140, 200);

    Context context;
    SharedPreferences prefs;
    ShadowLooper looper;
    /**
     * The surface's canvas draws into this bitmap, so after any looper advance it holds the latest
     * frame.
     */
    Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        looper = shadowOf(Looper.getMainLooper());
        // imageBitmap is static, so a photo loaded by an earlier test would otherwise survive and
        // make the photo test's assertNotNull pass without any load.
        BubbleFallingService.imageBitmap = null;
    }

    /**
     * getField finds only public fields, inherited ones included; any other name throws
     * NoSuchFieldException and fails the test.
     */
    static Object field(WallpaperService.Engine engine, String name) throws Exception {
        Field field = engine.getClass().getField(name);
        field.setAccessible(true);
        return field.get(engine);
    }

    /**
     * Visits every second column and row, 160x235 = 37600 of the 150400 pixels, so the thresholds
     * in the tests are counts of sampled points, not of all pixels.
     */
    int count(int color) {
        int n = 0;
        for (int x = 0; x < frame.getWidth(); x += 2)
            for (int y = 0; y < frame.getHeight(); y += 2)
                if (frame.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void flowFramesDrawTheChosenBackgroundAndBubblesFallingOrRising() throws Exception {
        // The list preferences store their choice as strings; commit() writes synchronously, so
        // the engine reads these values when it starts.
        prefs.edit().putString("background", "3").putString("direction", "1").commit();
        AppStart.startEngine(frame);
        // One second is about 100 frames, enough for bubbles to be drawn over the background.
        looper.idleFor(Duration.ofSeconds(1));

        assertTrue(count(BG_4) > 10000);
        assertTrue(count(PINK) > 100);
        // Three frames later, y must have grown: with direction "1" bubbles move down the screen.
        Ameba ameba = BubbleFallingService.bubbles.get(0);
        float y = ameba.getY();
        looper.idleFor(Duration.ofMillis(30));
        assertTrue("falls", ameba.getY() > y);

        // The direction is changed while the engine runs, and the first bubble is fetched again so
        // the check follows whatever the list holds after the change.
        prefs.edit().putString("direction", "0").commit();
        looper.idleFor(Duration.ofMillis(200));
        ameba = BubbleFallingService.bubbles.get(0);
        y = ameba.getY();
        looper.idleFor(Duration.ofMillis(30));
        assertTrue("rises", ameba.getY() < y);
    }

    /**
     * Waits 200 ms so bubbles exist, then presses at three quarters of the first bubble's width
     * and half its height: for a bubble at x 50 with a 40-pixel frame, at x 80, right of its
     * centre. That is why the steering check expects x to shrink.
     */
    Ameba tapFirstBubble(WallpaperService.Engine engine) {
        looper.idleFor(Duration.ofMillis(200));
        Ameba ameba = BubbleFallingService.bubbles.get(0);
        float x = ameba.getX() + ameba.getFrame().getWidth() * 0.75f, y = ameba.getY() + ameba.getFrame().getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The tapped bubble must still be enabled right after the press.
        assertTrue(ameba.isEnabled());
        return ameba;
    }

    @Test
    public void aTapBurstsABubbleWithItsSoundOrSteersItAway() throws Exception {
        // The shadow player needs media info for a data source before it can use it: 100 ms of
        // sound, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.bubble),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        WallpaperService.Engine engine = AppStart.startEngine(frame);
        Ameba ameba = tapFirstBubble(engine);
        MediaPlayer player = ameba.mediaPlayer;
        // Runs only the next queued task, which the test expects to start the sound.
        looper.runOneTask();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // After two frames the burst bubble is gone, its player released, and the engine holds 15
        // splashes.
        looper.idleFor(Duration.ofMillis(20));
        assertFalse(BubbleFallingService.bubbles.contains(ameba));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(15, ((List<?>) field(engine, "splashes")).size());

        // With bursting off, a tap leaves the bubble in the list and one frame later it has moved
        // left, away from a finger on its right.
        prefs.edit().putBoolean("burst", false).commit();
        ameba = tapFirstBubble(engine);
        float x = ameba.getX();
        looper.idleFor(Duration.ofMillis(10));
        assertTrue(BubbleFallingService.bubbles.contains(ameba));
        assertTrue("steers away from the finger", ameba.getX() < x);
    }

    @Test
    public void withSelectOnTheSavedPhotoIsDrawnInsideTheBubbles() throws Exception {
        // The PNG bytes are written under the name profile.jpg; BitmapFactory reads the content,
        // not the extension. The "image" key then names the directory, not the file.
        File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "profile.jpg"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putBoolean("select", true).putString("image", dir.getPath()).commit();
        AppStart.startEngine(frame);
        looper.idleFor(Duration.ofSeconds(1));

        assertNotNull(BubbleFallingService.imageBitmap);
        int greenish = 0;
        for (int x = 0; x < frame.getWidth(); x++)
            for (int y = 0; y < frame.getHeight(); y++) {
                int c = frame.getPixel(x, y);
                // Red must exceed 100 too, so untouched pure green (red 0) is not counted; only
                // photo pixels changed where they are drawn inside bubbles pass.
                if (Color.green(c) > 170 && Color.red(c) > 100 && Color.blue(c) < 150) greenish++;
            }
        assertTrue(greenish > 100);
    }

    @Test
    public void inGravityModeAGustAndATouchPushTheBubblesAway() throws Exception {
        // Gravity mode fills BubbleWorld at start, 30 bubbles before any frame runs.
        prefs.edit().putBoolean("flow", false).putBoolean("gravity", true).commit();
        WallpaperService.Engine engine = AppStart.startEngine(frame);
        assertEquals(30, BubbleWorld.drawables.size());
        WindGust wind = BubbleWorld.winds.get(0);
        BubbleDrawable d = BubbleWorld.drawables.get(0);
        // About 20 pixels from the gust, well inside its 200-pixel reach, one frame adds roughly
        // nine tenths of its strength (1 - 20/200) away from it.
        d.centerX = wind.x + 20;
        d.centerY = wind.y;
        looper.idleFor(Duration.ofMillis(10));
        assertTrue("the gust pushes", d.centerX > wind.x + 20);

        // Six seconds is 600 frames; each frame takes 0.01 from a gust's duration, so this gust is
        // expected to have run out well before.
        looper.idleFor(Duration.ofSeconds(6));
        assertTrue(wind.finished);
        d.centerX = 100;
        d.centerY = 100;
        // Motion is zeroed so earlier pushes can't move the bubble; five frames later it must
        // still sit at 100.
        d.motionX = d.motionY = 0;
        looper.idleFor(Duration.ofMillis(50));
        assertEquals("the finished gust pushes no more", 100f, d.centerX, 0.01f);

        // A finger 10 pixels left of the bubble pushes it to the right in the next frame; lifting
        // it clears touchActive.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 100, 0));
        looper.idleFor(Duration.ofMillis(10));
        assertTrue("the finger pushes", d.centerX > 100);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 100, 0));
        assertFalse(BubbleWorld.touchActive);

        // One frame later the bubble is clamped back to x 0 and its horizontal motion is reversed.
        d.centerX = -40;
        looper.idleFor(Duration.ofMillis(10));
        assertTrue("kept on the screen", d.centerX >= 0);
    }

    @Test
    public void settingsChangesReachTheRunningEngineAndUnlistedKeysChangeNothing() throws Exception {
        // Every change is checked right after commit() with no looper advance, so the engine must
        // apply it synchronously from the change listener.
        WallpaperService.Engine engine = AppStart.startEngine(frame);
        looper.idleFor(Duration.ofMillis(200));

        // A new bubble style empties the list at once.
        prefs.edit().putString("bubble", "2").commit();
        assertEquals("2", BubbleFallingService.bubbleStyle);
        assertTrue(BubbleFallingService.bubbles.isEmpty());
        prefs.edit().putString("quantity", "2").commit();
        assertEquals(50, field(engine, "bubbleCount"));
        prefs.edit().putString("direction", "1").commit();
        assertEquals(true, field(engine, "reverseDirection"));
        prefs.edit().putBoolean("flow", false).putBoolean("gravity", true).commit();
        assertEquals(false, field(engine, "flowEnabled"));
        assertEquals(true, field(engine, "gravityEnabled"));
        prefs.edit().putString("size", "2").commit();
        assertEquals(2, field(engine, "bubbleSize"));

        looper.idleFor(Duration.ofMillis(200));
        int bubbles = BubbleFallingService.bubbles.size();
        // Keys written by other screens must neither change the size nor rebuild the bubbles.
        prefs.edit().putString("img_path", "/photo.jpg").putString("image", "/dir").putBoolean("imageee", true).commit();
        assertEquals(2, field(engine, "bubbleSize"));
        assertEquals(bubbles, BubbleFallingService.bubbles.size());
    }

    @Test
    public void hidingStopsTheFramesShowingRestartsThemAndADestroyedSurfaceFreesItsBitmaps() throws Exception {
        WallpaperService.Engine engine = AppStart.startEngine(frame);
        looper.idleFor(Duration.ofMillis(200));
        Ameba ameba = BubbleFallingService.bubbles.get(0);
        // Rotation advances one unit per frame, so 100 ms should add 10, give or take 1.
        float turns = ameba.rotation;
        looper.idleFor(Duration.ofMillis(100));
        assertEquals("one frame per 10 ms", 10, ameba.rotation - turns, 1);

        // While hidden, no frames run and y stays exactly the same; showing the wallpaper again
        // restarts them within 30 ms.
        engine.onVisibilityChanged(false);
        float y = ameba.getY();
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(y, ameba.getY(), 0);

        engine.onVisibilityChanged(true);
        looper.idleFor(Duration.ofMillis(30));
        assertTrue(ameba.getY() != y);

        // Destroying the surface must recycle the background bitmap and clear the field, so
        // nothing draws with a recycled bitmap.
        Bitmap background = (Bitmap) field(engine, "backgroundBitmap");
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertTrue(background.isRecycled());
        assertNull(field(engine, "backgroundBitmap"));
    }
}
