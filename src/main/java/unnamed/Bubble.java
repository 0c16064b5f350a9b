/*
 * Bubble is a short-lived sprite that flies out in a straight line from the point where it was
 * created and fades away. The constructor picks one of three bubble images by the style read from
 * BubbleFallingService, plus a random scale and direction. Each draw call moves it further out and
 * lowers its alpha by 10, and sets done once the alpha reaches zero so the caller can drop it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.BubbleFallingService;
import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.R;

import java.util.Random;

public class Bubble {
    public Bitmap bitmap;

   public Paint paint;

    public Bitmap scaledBitmap;
    public float scale;
    public int alpha;
    public float x, y, originX, originY;
    public int frameCount = 0;
    public double travel;
    public boolean done;
    public int styleIndex;
    public double dx, dy; // these contain the increment to apply to the velocity vector x,y;
    public float size;

    public Bubble(float x, float y) {
        this.originX = x;
        this.x = x;
        this.originY = y;
        this.y = y;


        // Style values other than "0", "1" and "2" keep styleIndex at 0, which selects
        // water_bubble.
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
                bitmap = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.water_bubble);

                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.water_bubble_2);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(BubbleFallingService.appContext.getResources(), R.drawable.water_bubble_3);
                break;
        }



        int scaleSize = new Random().nextInt(3);
        switch (scaleSize) {
            case 0:
                scale = 1f;
                break;
            case 1:
                scale = 0.8f;
                break;
            case 2:
                scale = 0.6f;
                break;
        }



        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        size = 10;
        // The angle is nextInt(360) times 2π/15 radians, which can reach about 150; cos and sin
        // fold it onto the circle as a unit vector, so travel is a distance in pixels along it.
        double angle = new Random().nextInt(360) * 2 * Math.PI / 15.0;
        this.dx = Math.cos(angle);
        this.dy = Math.sin(angle);
        travel = 0;
        this.done = false;
        this.paint = new Paint();
        this.alpha = 255;
    }

    public void draw(Canvas canvas) {
        frameCount++;
        if (frameCount > 1000)
            frameCount = 0;
        // Travel per frame depends on the scale: 4 pixels at full size, 3 at 0.8 and 2 at 0.6. The
        // exact float comparisons match because scale is only ever assigned these same literals.
        if (this.scale == 1.0f) {
            this.travel += 4;
        } else
        if (this.scale == 0.8f)
            this.travel += 3;
        else if (this.scale == 0.6f)
            this.travel += 2;
        else
            this.travel++;

        // The position is recomputed from the origin each frame rather than accumulated, and
        // truncated to whole pixels; for example, after 5 frames at scale 1 with dx 0.6, x is
        // originX + 12.
        this.x = (int) (this.originX + this.travel * this.dx);
        this.y = (int) (this.originY + this.travel * this.dy);
        // size shrinks by 10% per frame and is set back to 10 once it falls below 1, which happens
        // after 22 frames.
        this.size = (float) (this.size * 0.9);

        if (this.size < 1)
            this.size = 10;

        this.paint.setAlpha(alpha);
        canvas.drawBitmap(this.scaledBitmap, this.x, this.y, this.paint);
        // Alpha starts at 255 and loses 10 per frame, so the 26th draw, at alpha 5, is the last
        // visible one; alpha is then clamped to 0 and done is set.
        this.alpha -= 10;
        if (this.alpha <= 0) {
            this.alpha = 0;
            this.done = true;
            return;
        }
    }
}
