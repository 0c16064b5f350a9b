/*
 * Ameba is one falling sprite of the wallpaper. The constructor reads the bubble style, the sound
 * flag and the app context from static fields of BubbleFallingService, picks a base image and a
 * scale, and places the sprite just above the top edge at a random x. move advances it down or up
 * and wraps it around, and draw renders it rotated, with the user's image masked into a circle
 * under it when selection is on. steer pushes it away from a touch point while its drift speed
 * decays, and release frees the sound player created at construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.BubbleFallingService;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.R;

import java.util.Random;

public class Ameba {
    public  Bitmap frame;
    public  int width;
    public  int height;
    public  float x;
    public  float y;
    public  float startX;
    public  float fallSpeed;
    public  float sway;
    public  boolean enabled;
    public  float rotation;
    public  int fallLimit;
    public  int pivotX;
    public  int pivotY;
    public  float driftSpeed;
    public  int frameCounter = 0;
    public  Bitmap baseImage;
    public  MediaPlayer mediaPlayer;
    public  boolean animating;
    public  int styleIndex;

    public Ameba(Bitmap bubbleBitmap, int screenHeight, int screenWidth, int size) {
        Random random = new Random();

        startSound();
        // Any bubbleStyle other than "0", "1" or "2" leaves styleIndex at its default 0, so
        // ameeba_1 is used; a null bubbleStyle makes the string switch throw.
        switch (BubbleFallingService.bubbleStyle) {
            case "0":
                styleIndex = 0;
                break;
            case "1":
                styleIndex = 1;
                break;
            case "2":
                styleIndex = 2;
                break;
        }
        switch (styleIndex) {
            case 0:
                baseImage = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.ameeba_1);
                break;
            case 1:
                baseImage = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.ameeba_2);
                break;
            case 2:
                baseImage = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.ameeba_3);
                break;
        }
        // fallSpeed lies in [4, 8) pixels per move call.
        fallSpeed = (random.nextFloat() * 4) + 4;
        // The random aScale is floored at 0.7, but size values 0 to 3 all overwrite it; only a
        // size outside 0..3 keeps the random value, which then lies in [0.7, 0.9).
        float aScale = random.nextFloat() * 0.9f;
        if (aScale <= 0.7)
            aScale = 0.7f;

        animating = false;
        switch (size) {
            case 0:
                aScale = 1.0f;
                break;
            case 1:
                aScale = 0.8f;
                break;
            case 2:
                aScale = 0.6f;
                break;
            case 3:
                // Size 3 picks one of the three fixed scales at random.
                int random1 = new Random().nextInt(3);
                switch (random1) {
                    case 0:
                        aScale = 1.0f;
                        break;
                    case 1:
                        aScale = 0.8f;
                        break;
                    case 2:
                        aScale = 0.6f;
                        break;
                }
                break;
        }

        // The frame is the passed bubble bitmap at 1/1.75 of its size times aScale; for example, a
        // 350-pixel-wide bitmap at scale 0.8 gives (350/1.75)*0.8 = 160 pixels.
        this.width = (int) ((bubbleBitmap.getWidth() / 1.75f) * aScale);
        this.height = (int) ((bubbleBitmap.getHeight() / 1.75f) * aScale);
        this.frame = Bitmap.createScaledBitmap(bubbleBitmap, width, height, true);
        this.pivotX = frame.getWidth() / 2;
        this.pivotY = frame.getHeight() / 2;
        startX = random.nextInt(screenWidth);
        x = startX;
        // Starting at minus the frame height puts the whole sprite just above the top edge.
        this.y = -frame.getHeight();
        // The wrap bound is one frame height below the screen's bottom edge.
        fallLimit = frame.getHeight() + screenHeight;
        // driftSpeed starts at 10 here, but steer resets it to 8 once it has decayed.
        driftSpeed = 10;
        enabled = false;
        // sway starts in [0, 5), and values of 1.5 or more are lowered by 3, so it ends in [-1.5,
        // 2): 4 becomes 1 and 2 becomes -1. This is the sideways shift in pixels per move.
        sway = random.nextFloat() * 5;
        if (sway >= 1.5) {
            sway = sway - 3;
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public Bitmap getFrame() {
        return frame;
    }

    /**
     * mediaPlayer is created only if soundEnabled is true at construction; playSound and release
     * use it under the same flag.
     */
    public final void startSound() {
        if (BubbleFallingService.soundEnabled)
            mediaPlayer = MediaPlayer.create(BubbleFallingService.appContext, R.raw.bubble);
    }

    public final void playSound() {
        if (BubbleFallingService.soundEnabled) {
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new SoundPreparedListener(this));
        }
    }

    class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
        public final Ameba owner;

        public SoundPreparedListener(Ameba owner) {
            this.owner = owner;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
        }
    }

    /**
     * Stops, resets and releases the player to free its resources, so the sprite must not play
     * sound afterwards; it then asks the VM for a garbage collection.
     */
    public void release() {
        if (BubbleFallingService.soundEnabled) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        System.gc();
    }

    /**
     * frameCounter wraps back to 0 after 1000. Each call rescales baseImage to the sprite's width
     * and height and replaces frame, and animating is set true on even counts and never cleared
     * here.
     */
    public final void animateFrame() {
        frameCounter++;
        if (frameCounter > 1000)
            frameCounter = 0;

        this.frame = Bitmap.createScaledBitmap(baseImage, width, height, true);

        if (frameCounter % 2 == 0)
            animating = true;
    }

    // Masks the selected image into a circle the size of the current frame
    public final Bitmap createMaskedBitmap() {
        // The circle is centred on the frame with half the frame width as radius. Drawing
        // imageBitmap with SRC_IN afterwards keeps its pixels only inside that circle, with the
        // whole image scaled to the frame's rectangle.
        Bitmap bm = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, BubbleFallingService.imageBitmap.getWidth(), BubbleFallingService.imageBitmap.getHeight());
        Rect dim = new Rect(0, 0, frame.getWidth(), frame.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(frame.getWidth() / 2, frame.getHeight() / 2, frame.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(BubbleFallingService.imageBitmap, rect, dim, paint);
        return bm;
    }

    /**
     * down=true adds fallSpeed to y. Past either bound, the sprite jumps to the opposite bound and
     * x returns to startX.
     */
    public void move(boolean down) {
        if (down) {
            this.y += fallSpeed;
            this.x += sway;
            // rotation grows by one degree per call in either direction, and draw uses it unless
            // selection is on.
            rotation++;
            if (y >= fallLimit) {
                this.y = -frame.getHeight();
                this.x = startX;
            }
        } else {
            this.y -= fallSpeed;
            this.x -= sway;
            rotation++;
            if (y <= -frame.getHeight()) {
                this.y = fallLimit;
                this.x = startX;
            }
        }
    }

    public void draw(Canvas canvas, Paint paint, boolean burst) {
        Matrix matrix = new Matrix();
        matrix.reset();

        // The matrix first centres the frame on the origin so that the rotation turns it about its
        // middle, then moves it out to x, y plus half its size.
        matrix.postTranslate(-frame.getWidth() / 2, -frame.getHeight() / 2);
        if (BubbleFallingService.selectEnabled)
            matrix.postRotate(0);
        else
            matrix.postRotate(rotation);

        matrix.postTranslate(x + (frame.getHeight() / 2), y + (frame.getWidth() / 2));

        paint.setAlpha(255);
        // With a selected image, the masked copy is drawn at full opacity and the bubble frame
        // then goes over it at alpha 150, so the photo shows through.
        if (BubbleFallingService.imageBitmap != null && BubbleFallingService.selectEnabled) {
            canvas.drawBitmap(this.createMaskedBitmap(), matrix, paint);
            paint.setAlpha(150);
        } else
            paint.setAlpha(255);
        // Sound and frame refresh happen only while the sprite is enabled and burst is on.
        if (enabled && burst) {
            playSound();
            animateFrame();
        }

        canvas.drawBitmap(frame, matrix, paint);


    }

    /**
     * Moves the sprite by driftSpeed on each axis away from the finger: if its centre is left of
     * or at the finger it goes left, otherwise right, and likewise up or down. driftSpeed shrinks
     * by 10% per call (10, 9, 8.1, …) and drops below 1 on the 22nd call (about 0.98); it then
     * resets to 8 and disables the sprite.
     */
    public void steer(float fingerX, float fingerY) {
        double centerY = this.y + (frame.getHeight() / 2.0f);
        double centerX = this.x + (frame.getWidth() / 2.0f);
        if (centerX <= fingerX) {
            this.x -= this.driftSpeed;
            if (centerY <= fingerY)
                this.y -= this.driftSpeed;
            else
                this.y += this.driftSpeed;
        } else {
            x += this.driftSpeed;
            if (centerY <= fingerY)
                y -= this.driftSpeed;
            else
                y += this.driftSpeed;
        }
        this.driftSpeed *= 0.9;
        if (this.driftSpeed < 1) {
            this.driftSpeed = 8;
            enabled = false;
        }
    }
}
