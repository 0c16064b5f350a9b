package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the manifest's launcher activity, the
 * settings screen its settings button opens, and the wallpaper service's engine drawing on a
 * bitmap. Saves what each shows as a PNG under target/ and prints the paths.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(splash, "splash");

        splash.findViewById(R.id.setting).performClick();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        save(Robolectric.buildActivity(PreferenceActivity.class, settings).setup().get(), "settings");

        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        startEngine(frame);
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(frame, "wallpaper");
    }

    /**
     * Does the wallpaper host's part: creates the service's engine, lets it draw on a surface whose
     * canvas paints into frame, and calls its callbacks in the host's order. Frames then run as
     * the main looper runs.
     */
    public static WallpaperService.Engine startEngine(Bitmap frame) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(BubbleFallingService.class).onCreateEngine();
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        final Canvas canvas = new Canvas(frame);
        Field surface = BaseSurfaceHolder.class.getDeclaredField("mSurface");
        surface.setAccessible(true);
        surface.set(engine.getSurfaceHolder(), new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas posted) {
            }
        });
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        return engine;
    }

    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        save(shot, name);
    }

    static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
