/*
 * Runs an Android live wallpaper that draws a background (a bundled image with parallax, a
 * user-chosen wallpaper file, or black) with animated bubbles on top. The service creates a
 * BubbleEngine, which reads shared preferences in onCreate and loads size-dependent bitmaps once
 * onSurfaceCreated has measured the canvas. A frame loop then runs through DrawHandler: each
 * drawFrame queues message 0 again after 10 ms, and hiding or destroying the surface removes the
 * pending message to stop it. Touches steer or burst Ameba bubbles and pass finger state to
 * BubbleWorld. Preference changes update settings live, and most of them clear the static bubble
 * list so that bubbles respawn with the new settings.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.Ameba;
import unnamed.Bubble;
import unnamed.BubbleDrawable;
import unnamed.BubbleWorld;
import unnamed.BitmapLoader;
import unnamed.ScreenSize;
import unnamed.WindGust;

/**
 * The static fields are public and static, so they outlive any single engine. The engine field
 * holds only the engine most recently returned by onCreateEngine.
 */
public class BubbleFallingService extends WallpaperService {

    /**
     * Set from the application context in the BubbleEngine constructor.
     */
    public static Context appContext;
    /**
     * Holds "0", "1" or "2" after applyBubbleStyle; any unrecognised style value is recorded as
     * "2".
     */
    public static String bubbleStyle;
    /**
     * Each BubbleEngine constructor replaces this with a new empty list. drawFrame appends one
     * Ameba every tenth frame while the list holds fewer than 101, and many preference changes
     * clear it.
     */
    public static ArrayList<Ameba> bubbles;
    /**
     * Static profile bitmap, replaced only when a decode succeeds.
     */
    public static Bitmap imageBitmap;
    /**
     * These mirror the "select" and "sound" preferences; onCreate and onSharedPreferenceChanged
     * overwrite these defaults.
     */
    public static boolean selectEnabled = false;
    public static boolean soundEnabled = true;
    public BubbleEngine engine;
    /**
     * Last Exception caught by drawFrame's outer catch, kept after its stack trace is printed.
     */
    public Exception lastException;
    /**
     * Last non-Exception Throwable caught in drawFrame, from either the per-bubble catch or the
     * outer catch.
     */
    public Throwable lastThrowable;
    /**
     * Code 0 to 9 for the preference key last handled by onSharedPreferenceChanged, or -1 for an
     * unlisted key.
     */
    public int changedSettingCode;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine and overwrites the previous reference.
        this.engine = new BubbleEngine(this);
        return this.engine;
    }

    @Override
    public void onDestroy() {
        this.engine = null;
        super.onDestroy();
    }

    /**
     * Touch, preference and drawing callbacks share the engine's state through these fields.
     * Frames are drawn only while a message 0 is queued on drawHandler.
     */
    private class BubbleEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener {
        public Bitmap backgroundBitmap;
        public String backgroundSetting;
        public float touchY;
        public Bitmap bubbleBitmap3;
        public Bitmap bubbleBitmap2;
        public Bitmap bubbleBitmap1;
        /**
         * Upper bound on how many bubbles drawFrame moves and draws per frame (20, 30 or 50
         * through applyQuantity); the list itself may grow to 101.
         */
        public int bubbleCount = 20;
        /**
         * Counts frames so that a bubble spawns every tenth frame.
         */
        public int frameCount;
        public String bubbleSetting;
        public String imagePath;
        public String wallpaperPath;
        public Bitmap wallpaperImage;
        public Bitmap currentBubble;
        /**
         * 0, 1 or 2 from the "bubble" preference; an unlisted value leaves it at the int default
         * 0, which picks water_bubble_3.
         */
        public int bubbleIndex;
        public Paint paint;
        public Paint antiAliasPaint;
        public int canvasHeight;
        public int canvasWidth;
        /**
         * Splash particles created when a bubble bursts; drawSplashes removes them once they are
         * done.
         */
        public ArrayList<Bubble> splashes;
        public String quantitySetting;
        public SharedPreferences prefs;
        public String wallpaperFile;
        /**
         * Set once drawBackground has done its one-time wallpaper load outside preview mode.
         */
        public boolean wallpaperLoaded;
        public String directionSetting;
        public boolean useBackgroundImage;
        public String sizeSetting;
        public int bubbleSize;
        public GestureDetector gestureDetector;
        public float touchX;
        /**
         * Both are -1 until onSurfaceChanged reports the real size.
         */
        public int surfaceWidth, surfaceHeight;
        public boolean visible, flowEnabled, gravityEnabled,
                reverseDirection, burstEnabled;
        /**
         * In the frame loop, a message with what == 0 makes DrawHandler call drawFrame, which
         * queues the next message.
         */
        public final Runnable drawRunnable;
        @SuppressLint("HandlerLeak")
        public Handler drawHandler;

        /**
         * parallaxX is the launcher's horizontal offset from onOffsetsChanged, and drawBackground
         * uses it to shift the bundled background.
         */
        public float touchDownX, touchDownY, parallaxX;
        /**
         * These are alignment fractions that start at 0; loadWallpaper converts them into the
         * pixel position wallpaperX, wallpaperY.
         */
        public float offsetX = 0, offsetY = 0;
        public int wallpaperX = 0, wallpaperY = 0;
        /**
         * Display size in pixels, used by computeScale and the parallax shift; it can differ from
         * the canvas and surface sizes.
         */
        public int screenWidth;
        public final int screenHeight;

        /**
         * Only defaults are set here; preferences and bitmaps are loaded later in onCreate and
         * onSurfaceCreated. Building an engine also replaces the static bubbles list, so an older
         * engine that is still drawing would use the new list.
         */
        public BubbleEngine(BubbleFallingService service) {
            this.paint = new Paint();

            this.drawHandler = new DrawHandler(this);
            this.drawRunnable = new DrawRunnable(this);

            this.surfaceWidth = -1;
            this.surfaceHeight = -1;
            this.visible = true;
            this.flowEnabled = false;
            this.gravityEnabled = false;
            this.reverseDirection = false;
            this.antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            DisplayMetrics metrics = service.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            bubbles = new ArrayList<>();
            appContext = service.getApplicationContext();
        }

        /**
         * Records the path and decodes it immediately; System.gc() only requests a collection
         * before the decode.
         */
        public final void setWallpaperPath(String path) {
            wallpaperPath = path;
            System.gc();
            loadWallpaper();
        }

        /**
         * Draws one frame and, if a canvas was obtained, queues the next one after 10 ms. When
         * lockCanvas returns null, nothing is queued, and the loop stays stopped until
         * onSurfaceCreated or onVisibilityChanged sends message 0 again.
         */
        public final void drawFrame() {
            //animate
            this.frameCount++;
            // 10000 is a multiple of 10, so wrapping keeps the spawn rhythm: 9999 becomes 10000,
            // which resets to 0, and 0 spawns.
            if (this.frameCount >= 10000) {
                this.frameCount = 0;
            }

            // One new Ameba per ten frames, and the list holds at most 101. With the 10 ms delay
            // plus drawing time, this is at most about ten bubbles per second.
            if (this.frameCount % 10 == 0 && bubbles.size() < 101) {
                Ameba ameba = new Ameba(currentBubble, canvasHeight, canvasWidth, bubbleSize);
                bubbles.add(ameba);
            }

            // The "image" preference is re-read and profile.jpg is decoded from it on every frame,
            // so a replaced file appears without any preference change.
            imagePath = prefs.getString("image", null);
            loadProfileImage(imagePath);

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                // The shared BubbleWorld simulation advances before drawing, so the gravity
                // drawables below show their updated state.
                BubbleWorld.update();
                // The background is drawn first, so bubbles, gravity drawables and splashes paint
                // over it.
                drawBackground(canvas);

                if(flowEnabled) {
                    // Only the first bubbleCount entries are animated. For example, with 101
                    // bubbles and quantity "0", only indices 0 to 19 are drawn.
                    int bubblesOnCanvas = Math.min(bubbleCount, bubbles.size());
                    for (int i = 0; i < bubblesOnCanvas; i++) {
                        try {
                            Ameba ameba = bubbles.get(i);
                            // Without burst, a bubble enabled by a touch in onDown follows the
                            // last touch point, and the others drift in the chosen direction.
                            if (!burstEnabled) {
                                if (ameba.isEnabled()) {
                                    ameba.steer(touchX, touchY);
                                } else {
                                    ameba.move(reverseDirection);
                                }
                                ameba.draw(canvas, antiAliasPaint, burstEnabled);

                            } else {
                                // With burst, every bubble keeps moving. An enabled bubble whose
                                // animating flag is set is removed and replaced by 15 splash
                                // particles at its pivot point.
                                ameba.move(reverseDirection);
                                ameba.draw(canvas, antiAliasPaint, burstEnabled);

                                if (ameba.isEnabled() && ameba.animating) {
                                    try {
                                        // Removal shifts the later bubbles down one slot. The i--
                                        // in finally revisits this index so the next bubble is not
                                        // skipped, and it runs even when the removal throws.
                                        bubbles.remove(i);

                                        for (int j = 0; j < 15; j++) {
                                            splashes.add(new Bubble(ameba.getX() + ameba.pivotX, ameba.getY() + ameba.pivotY));
                                        }
                                        ameba.release();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } finally {
                                        i--;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure in one bubble is printed, and the loop continues with the
                            // next bubble.
                            e.printStackTrace();
                        } catch (Throwable e) {
                            lastThrowable = e;
                        }
                    }
                }
                //gravity
                if (gravityEnabled) {
                    // Gravity mode draws BubbleWorld's unfinished wind gusts and those drawables
                    // whose visible flag is false.
                    for (WindGust wind : BubbleWorld.winds) {
                        if (!wind.finished) wind.draw(canvas);
                    }

                    for (BubbleDrawable d : BubbleWorld.drawables) {
                        if (!d.visible) {
                            d.draw(canvas);
                        }
                    }
                }
                //gravity

                drawSplashes(canvas);

            } catch (Exception e) {
                // Any failure ends the frame early but still reaches finally, so the canvas is
                // posted and the loop keeps running.
                lastException = e;
                lastException.printStackTrace();
            } catch (Throwable e) {
                lastThrowable = e;
                lastThrowable.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                        // Re-arms the loop; drawHandler turns this message into the next drawFrame
                        // call.
                        drawHandler.sendEmptyMessageDelayed(0, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Decodes a new bitmap on every call and stores it only in currentBubble, not in
         * bubbleBitmap1 to 3. Bubbles spawned afterwards in drawFrame use it.
         */
        public final void applyBubbleStyle(String value) {
            switch (value) {
                case "0":
                    currentBubble = BitmapFactory.decodeResource(BubbleFallingService.this.getResources(), R.drawable.water_bubble_3);
                    bubbleStyle = "0";
                    break;
                case "1":
                    currentBubble = BitmapFactory.decodeResource(BubbleFallingService.this.getResources(), R.drawable.water_bubble_2);
                    bubbleStyle = "1";
                    break;
                default:
                    currentBubble = BitmapFactory.decodeResource(BubbleFallingService.this.getResources(), R.drawable.water_bubble);
                    bubbleStyle = "2";
                    break;
            }
        }

        /**
         * Any value other than "0" or "1" gives 50.
         */
        public final void applyQuantity(String value) {
            switch (value) {
                case "0":
                    bubbleCount = 20;
                    break;
                case "1":
                    bubbleCount = 30;
                    break;
                default:
                    bubbleCount = 50;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // Every preference is read before the surface exists; bitmaps that depend on canvas
            // size are left to onSurfaceCreated.
            super.onCreate(surfaceHolder);

            this.prefs = PreferenceManager.getDefaultSharedPreferences(BubbleFallingService.this);
            this.prefs.registerOnSharedPreferenceChangeListener(this);
            backgroundSetting = prefs.getString("background", "0");
            bubbleSetting = prefs.getString("bubble", "0");
            quantitySetting = prefs.getString("quantity", "1");
            flowEnabled = prefs.getBoolean("flow", true);
            gravityEnabled = prefs.getBoolean("gravity", false);
            directionSetting = prefs.getString("direction", "0");
            burstEnabled = prefs.getBoolean("burst", true);
            selectEnabled = prefs.getBoolean("select", false);
            soundEnabled = prefs.getBoolean("sound", true);

            if (directionSetting.equals("1")) {
                this.reverseDirection = true;
            } else {
                this.reverseDirection = false;
            }

            sizeSetting = prefs.getString("size", "1");
            // The "size" preference must hold an integer string for Integer.parseInt; the result
            // is passed to each new Ameba.
            bubbleSize = Integer.parseInt(sizeSetting);

            // The detector delivers onDown to this engine, and onTouchEvent feeds it only while
            // flow is enabled.
            gestureDetector = new GestureDetector(this);
            splashes = new ArrayList<>();
            //water_bubble, water_bubble_2, water_bubble_3 used here
            switch (this.bubbleSetting) {
                case "0":
                    this.bubbleIndex = 0;
                    break;
                case "1":
                    this.bubbleIndex = 1;
                    break;
                case "2":
                    this.bubbleIndex = 2;
                    break;
            }
            // Uses the same index-to-drawable mapping as applyBubbleStyle, but the bitmap is also
            // kept in a bubbleBitmap field so that onSurfaceDestroyed can recycle it.
            switch (this.bubbleIndex) {
                case 0:
                    bubbleBitmap3 = BitmapFactory.decodeResource(
                            BubbleFallingService.this.getResources(),
                            R.drawable.water_bubble_3);
                    currentBubble = bubbleBitmap3;
                    break;
                case 1:
                    bubbleBitmap2 = BitmapFactory.decodeResource(
                            BubbleFallingService.this.getResources(),
                            R.drawable.water_bubble_2);
                    currentBubble = bubbleBitmap2;
                    break;
                case 2:
                    bubbleBitmap1 = BitmapFactory.decodeResource(
                            BubbleFallingService.this.getResources(),
                            R.drawable.water_bubble);
                    currentBubble = bubbleBitmap1;
                    break;
            }

            imagePath = prefs.getString("img_path", null);
            // A stored "img_path" file is decoded directly. Only when it is absent is
            // profile.jpg looked up under "image".
            if (imagePath != null) {
                imageBitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                imagePath = prefs.getString("image", null);
                loadProfileImage(imagePath);
            }

            // "imageee" selects between the bundled background (true) and a user wallpaper file
            // named by "wall" (false).
            useBackgroundImage = prefs.getBoolean("imageee", true);
            if (!useBackgroundImage) wallpaperFile = prefs.getString("wall", null);

            // Without this call, onTouchEvent receives no touches.
            this.setTouchEventsEnabled(true);

        }

        @Override
        public void onDestroy() {
            System.out.println("DDDDDDDDDDDDDDDDDDD");
            // Stops the frame loop and detaches from preference changes, using the default
            // preferences that onCreate registered on.
            this.drawHandler.removeMessages(0);
            PreferenceManager.getDefaultSharedPreferences(
                    BubbleFallingService.this).unregisterOnSharedPreferenceChangeListener(this);
            System.gc();
            super.onDestroy();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Enables every not-yet-enabled bubble whose frame rectangle contains the touch. For
            // example, a bubble at (100, 200) with a 64x64 frame covers x from 100 to 164 and y
            // from 200 to 264, so a touch at (130, 250) hits it. The touch point also becomes the
            // steering target in drawFrame.
            touchX = e.getX();
            touchY = e.getY();

            int bubblesOnCanvas = Math.min(bubbleCount, bubbles.size());
            for (int i = 0; i < bubblesOnCanvas; i++) {
                Ameba ameba = bubbles.get(i);
                if (!ameba.isEnabled()) {
                    float x = ameba.getX();
                    float y = ameba.getY();
                    if (touchX >= x && touchX <= x + ameba.getFrame().getWidth() &&
                            touchY >= y && touchY <= y + ameba.getFrame().getHeight()) {
                        ameba.setEnabled(true);
                    }
                }
            }
            // onTouchEvent ignores the detector's result, so this value has no effect here.
            return false;
        }

        @Override
        public void onOffsetsChanged(float x, float y, float xStep, float yStep, int xPixels, int yPixels) {
            super.onOffsetsChanged(x, y, xStep, yStep, xPixels, yPixels);
            // x is the launcher's horizontal scroll offset, normally 0 to 1 across home pages.
            parallaxX = x;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

            // A key not listed here sets changedSettingCode to -1, so the second switch changes no
            // setting.
            switch (key) {
                case "background":
                    changedSettingCode = 0;
                    break;
                case "bubble":
                    changedSettingCode = 1;
                    break;
                case "quantity":
                    changedSettingCode = 2;
                    break;
                case "flow":
                    changedSettingCode = 3;
                    break;
                case "gravity":
                    changedSettingCode = 4;
                    break;
                case "direction":
                    changedSettingCode = 5;
                    break;
                case "size":
                    changedSettingCode = 6;
                    break;
                case "burst":
                    changedSettingCode = 7;
                    break;
                case "select":
                    changedSettingCode = 8;
                    break;
                case "sound":
                    changedSettingCode = 9;
                    break;
                default:
                    changedSettingCode = -1;
            }

            // Applies the change; most cases clear the static bubble list so that newly spawned
            // bubbles reflect the setting.
            switch (changedSettingCode) {
                //0
                case 0:
                    // The background is reloaded at once at the canvasHeight recorded by
                    // onSurfaceCreated.
                    backgroundSetting = sharedPreferences.getString(key, "0");
                    applyBackground(backgroundSetting);
                    break;
                //1
                case 1:
                    bubbleSetting = sharedPreferences.getString(key, "0");
                    applyBubbleStyle(bubbleSetting);
                    bubbles.clear();
                    break;
                //2
                case 2:
                    quantitySetting = sharedPreferences.getString(key, "1");
                    applyQuantity(quantitySetting);
                    break;
                //3
                case 3:
                    // Turning flow back on clears the list, so bubbles respawn from scratch at one
                    // per ten frames.
                    if (!sharedPreferences.getBoolean("flow", true)) {
                        this.flowEnabled = false;
                    } else {
                        this.flowEnabled = true;
                        bubbles.clear();
                    }
                    break;
                //4
                case 4:
                    if (!sharedPreferences.getBoolean("gravity", false)) {
                        this.gravityEnabled = false;
                    } else {
                        this.gravityEnabled = true;
                        bubbles.clear();
                    }
                    break;
                //5
                case 5:
                    // "1" means reverse, and any other value restores the normal direction; the
                    // list is cleared either way.
                    this.directionSetting = sharedPreferences.getString(key, "1");
                    if (this.directionSetting.equals("1")) {
                        this.reverseDirection = true;
                        bubbles.clear();
                    } else {
                        this.reverseDirection = false;
                    }
                    bubbles.clear();
                    break;
                //6
                case 6:
                    // A missing "size" falls back to "3" here, whereas onCreate falls back to "1".
                    this.sizeSetting = sharedPreferences
                            .getString(key, "3");
                    bubbleSize = Integer.parseInt(sizeSetting);
                    bubbles.clear();
                    break;
                //7
                case 7:
                    this.burstEnabled = sharedPreferences
                            .getBoolean("burst", true);
                    break;
                //8
                case 8:
                    selectEnabled = sharedPreferences
                            .getBoolean("select", false);
                    try {
                        // Unlike loadProfileImage, this decodes the "image" value itself as a file
                        // path, and any exception is only printed.
                        imagePath = sharedPreferences.getString("image", null);
                        imageBitmap = BitmapFactory.decodeFile(imagePath);
                        bubbles.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //9
                case 9:
                    soundEnabled = sharedPreferences
                            .getBoolean("sound", true);
                    bubbles.clear();
                    break;
            }

            // After every change, including changes to unlisted keys, profile.jpg is looked up
            // again under the "image" directory.
            imagePath = sharedPreferences.getString("image", null);
            loadProfileImage(imagePath);

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Publishes the surface size through the static ScreenSize fields before the
            // framework's own handling.
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            ScreenSize.width = surfaceWidth;
            ScreenSize.height = surfaceHeight;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            Canvas canvas = null;

            try {
                // The canvas is measured first because applyBackground scales to canvasHeight.
                canvas = surfaceHolder.lockCanvas();
                canvasHeight = canvas.getHeight();
                canvasWidth = canvas.getWidth();
                applyBackground(backgroundSetting);
                applyBubbleStyle(bubbleSetting);
                applyQuantity(quantitySetting);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // Errors are swallowed; the canvas is still released below
            } finally {
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        // First message of the frame loop; it is sent only when a canvas was
                        // obtained.
                        this.drawHandler.sendEmptyMessage(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Stops drawing, then recycles the background and bubbleBitmap1 to 3. recycle() frees
            // their pixel memory, so each one is also set to null.
            this.drawHandler.removeMessages(0);

            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            if (bubbleBitmap3 != null) {
                bubbleBitmap3.recycle();
                bubbleBitmap3 = null;
            }

            if (bubbleBitmap2 != null) {
                bubbleBitmap2.recycle();
                bubbleBitmap2 = null;
            }

            if (bubbleBitmap1 != null) {
                bubbleBitmap1.recycle();
                bubbleBitmap1 = null;
            }
            super.onSurfaceDestroyed(surfaceHolder);
            this.visible = false;
            this.drawHandler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Two independent paths: flow mode forwards events to the gesture detector (reaching
            // onDown), and gravity mode publishes the finger to BubbleWorld. getAction() is
            // compared as a whole, so only these three plain actions update BubbleWorld.
            int action = event.getAction();

            if (flowEnabled) {
                gestureDetector.onTouchEvent(event);
            }

            if (!gravityEnabled) {
                return;
            }

            if (action == MotionEvent.ACTION_MOVE) {
                BubbleWorld.touchX = event.getX();
                BubbleWorld.touchY = event.getY();
                BubbleWorld.touchActive = true;

            } else if (action == MotionEvent.ACTION_DOWN) {

                touchDownX = event.getX();
                touchDownY = event.getY();

                BubbleWorld.touchX = touchDownX;
                BubbleWorld.touchY = touchDownY;
                // The radius is set only on down, and moves keep it.
                BubbleWorld.touchRadius = 50; // finger radius

                BubbleWorld.touchActive = true;

            } else if (action == MotionEvent.ACTION_UP) {
                // Lifting the finger ends its influence, while the last coordinates remain in
                // BubbleWorld.
                BubbleWorld.touchActive = false;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Each time the wallpaper becomes visible, the user wallpaper is reloaded from
            // preferences, BubbleWorld is refilled and a single frame message is queued. Hiding
            // removes the pending message, so no frames are drawn while hidden.
            this.visible = visible;
            super.onVisibilityChanged(visible);
            this.visible = visible;

            if (this.visible) {
                useBackgroundImage = prefs.getBoolean("imageee", true);
                if (!useBackgroundImage) {
                    wallpaperFile = prefs.getString("wall", null);
                    setWallpaperPath(wallpaperFile);
                    loadWallpaper();
                }
                spawnBubbles();
                // Replaces the loop that onSurfaceCreated started, so one frame runs per 10 ms.
                this.drawHandler.removeMessages(0);
                this.drawHandler.sendEmptyMessage(0);

            } else {
                System.gc();
                this.drawHandler.removeMessages(0);
            }
        }

        public final void loadProfileImage(String dir) {
            // Decodes only when the file exists and leaves imageBitmap unchanged otherwise. A null
            // dir makes java.io.File resolve plain "profile.jpg" against the working directory.
            // try-with-resources closes the stream.
            File file = new File(dir, "profile.jpg");
            if (file.exists()) {
                try (FileInputStream stream = new FileInputStream(file)) {
                    imageBitmap = BitmapFactory.decodeStream(stream);
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        public final void spawnBubbles() {
            // Clears BubbleWorld and fills it with bubbleCount resting drawables plus one centred
            // wind gust. baseRadius is one two-hundredth of the shorter surface side, and at least
            // 2. On a 1080x2340 surface it is 5, so radii fall in [5, 15). Before onSurfaceChanged
            // both sizes are -1, which gives baseRadius 2 and positions of 0.
            BubbleWorld.clear();

            int baseRadius = Math.min(surfaceWidth, surfaceHeight) / 200;
            if (baseRadius < 2) baseRadius = 2;

            for (int i = 0; i < bubbleCount; i++) {
                BubbleDrawable d =
                        new BubbleDrawable(getApplicationContext(), currentBubble);

                // Random position
                d.centerX = (int) (Math.random() * surfaceWidth);
                d.centerY = (int) (Math.random() * surfaceHeight);

                // No initial movement
                d.motionX = 0;
                d.motionY = 0;

                // Radius between one and three times the base radius
                d.radius = baseRadius + (float) (Math.random() * 2.0 * baseRadius);

                BubbleWorld.addDrawable(d);
            }

            // Add one wind gust
            WindGust wind = new WindGust();
            wind.strength = 10.0f; // wind force
            wind.x = surfaceWidth / 2; // spawn wind at the centre
            wind.y = surfaceHeight / 2;
            wind.duration = 5.0f;
            wind.dx = 0; // initial horizontal velocity
            wind.dy = 0; // initial vertical velocity

            BubbleWorld.addWind(wind);
        }

        public final void loadWallpaper() {
            // Decodes wallpaperPath bounded by the canvas's longer side, scales it to canvas
            // height, then positions it by the offset fractions. For example, a 1600-pixel-wide
            // image on a 1080 canvas with offsetX 0.5 lands at x = -260, which centres it. A null
            // path clears wallpaperImage, and an OutOfMemoryError is printed and ends the load
            // early.
            if (wallpaperPath != null) {
                try {
                    wallpaperImage = BitmapLoader.loadScaled(wallpaperPath,
                            Math.max(canvasWidth, canvasHeight));
                    if (wallpaperImage != null) {
                        wallpaperImage = scaleToHeight(wallpaperImage);
                    }
                    if (wallpaperImage != null) {
                        wallpaperX = (int) (offsetX * (canvasWidth - wallpaperImage.getWidth()));
                        wallpaperY = (int) (offsetY * (canvasHeight - wallpaperImage.getHeight()));
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                wallpaperImage = null;
            }
        }


        public final Bitmap scaleToHeight(Bitmap bitmap) {
            // Scales to exactly canvasHeight while keeping the aspect ratio, but never narrower
            // than the canvas. On a 1080x2340 canvas, a 1000x1500 image has ratio 1.56 and becomes
            // 1560x2340. A 500x2000 image would be 585 wide, so it is raised to 1080 and stretched
            // sideways.
            double ratio = (double) canvasHeight / (double) bitmap.getHeight();
            int w = ((int) (bitmap.getWidth() * ratio));
            if (w < canvasWidth) w = canvasWidth;
            return Bitmap.createScaledBitmap(bitmap, w, canvasHeight, false);
        }

        public final void drawSplashes(Canvas canvas) {
            // Draws live splashes and drops finished ones in the same pass; i-- after a removal
            // keeps the following splash from being skipped. An exception from one splash is
            // printed, and the rest are still drawn.
            for(int i = 0; i < splashes.size(); i++) {
                try {
                    Bubble s = splashes.get(i);
                    if(s.done) {
                        splashes.remove(i);
                        i--;
                    } else {
                        s.draw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public final void drawBackground(Canvas canvas) {
            // The bundled background is stretched to canvas height and shifted left by parallaxX
            // screen widths; for example, parallaxX 0.5 on a 1080-wide screen draws it at x =
            // -540. backgroundBitmap must already exist, otherwise the throw ends the frame in
            // drawFrame's outer catch.
            if (useBackgroundImage) {
                canvas.save();
                float offset = -parallaxX * screenWidth;
                canvas.translate(offset, 0);
                canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), canvas.getHeight()), null);
                canvas.restore();
            } else {
                // User-wallpaper mode draws black when no path is set, and an image not yet
                // decoded is loaded on demand.
                if(null == wallpaperPath) {
                    canvas.drawColor(Color.BLACK);
                } else {
                    if(null == wallpaperImage) {
                        loadWallpaper();
                    }
                }

                // One-time load of the "wall" file outside the preview; wallpaperLoaded stops it
                // from repeating every frame.
                if (!wallpaperLoaded && !isPreview()) {
                    setWallpaperPath(wallpaperFile);
                    loadWallpaper();
                    wallpaperLoaded = true;
                }
                if (wallpaperImage != null) {
                    // Once the height already matches canvasHeight the ratio is 1, so rescaling
                    // every frame keeps the same size.
                    wallpaperImage = scaleToHeight(wallpaperImage);
                    canvas.drawBitmap(wallpaperImage, wallpaperX, wallpaperY, paint);
                }
            }
        }

        public float computeScale(int imageWidth, int imageHeight) {
            // Scales the image to screen height, unless that leaves it narrower than two screen
            // widths, in which case width sets the scale. On a 1080x2340 screen, a 1920x1080 image
            // gets about 2.17 and is about 4160 wide, so that scale is kept. A 1000x2000 image
            // gets 1.17 and is only 1170 wide, so the scale becomes 2.16, for 2160 wide. Two
            // screen widths cover the parallax shift of one full screen width when parallaxX
            // reaches 1.
            float scale = (float) screenHeight / imageHeight;
            if (scale * imageWidth < screenWidth * 2) {
                scale = screenWidth * 2 / (float) imageWidth;
            }
            return scale;
    }

    public Bitmap loadScaledBackground(Resources res, int resId) {

        // The first decode reads only the bounds, so the target size is known before the full
        // decode. If the resize runs out of memory, the thread waits 500 ms and returns the
        // unscaled decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);

        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;

        float scale = computeScale(imageWidth, imageHeight);

        int scaledWidth = (int) (imageWidth * scale);
        int scaledHeight = (int) (imageHeight * scale);

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inDither = false;

        Bitmap bmp = BitmapFactory.decodeResource(res, resId, opts2);

        try {
            bmp = Bitmap.createScaledBitmap(
                    bmp, scaledWidth, scaledHeight, false);
        } catch (OutOfMemoryError e) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public final void applyBackground(String value) {
            // Maps "0" through "9" to bg_1 through bg_10; other values leave backgroundBitmap as
            // it was. The result keeps the width that computeScale chose but is stretched to
            // canvasHeight.
            try {
                Bitmap b = null;
                switch (value) {
                    case "0":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_1);
                        break;
                    case "1":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_2);
                        break;
                    case "2":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_3);
                        break;
                    case "3":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_4);
                        break;
                    case "4":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_5);
                        break;
                    case "5":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_6);
                        break;
                    case "6":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_7);
                        break;
                    case "7":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_8);
                        break;
                    case "8":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_9);
                        break;
                    case "9":
                        b = loadScaledBackground(BubbleFallingService.this.getResources(), R.drawable.bg_10);
                        break;
                }

                if (b != null) {
                    backgroundBitmap = Bitmap.createScaledBitmap(b, b.getWidth(), canvasHeight, true);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * Turns message 0 into one drawFrame call and ignores other what values. A
         * NullPointerException from drawFrame causes a single retry, and one thrown by the retry
         * is not caught here.
         */
        class DrawHandler extends Handler {
            public final BubbleEngine engine;
            public DrawHandler(BubbleEngine engine) {
                this.engine = engine;
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        try {
                            engine.drawFrame();
                        } catch (NullPointerException e) {
                            engine.drawFrame();
                        }
                        break;
                    default:
                }
            }
        }
        /**
         * Runs one drawFrame when posted; onSurfaceDestroyed removes any pending post of it from
         * drawHandler.
         */
        class DrawRunnable implements Runnable {
            public final BubbleEngine engine;
            public DrawRunnable(BubbleEngine engine) {
                this.engine = engine;
            }
            @Override
            public void run() {
                engine.drawFrame();
            }
        }
    }
}
