package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A gust in the gravity scene: it drifts by (dx, dy) each frame and pushes the bubbles within
 * BubbleWorld.WIND_REACH of it with its strength, until its duration (in seconds) has run out.
 */
public class WindGust {
    public float strength;
    public float x, y;
    public float dx, dy;
    public float duration;
    public boolean finished;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WindGust() {
        paint.setColor(0x30FFFFFF);
    }

    /**
     * A faint disc over the gust's reach.
     */
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, BubbleWorld.WIND_REACH, paint);
    }
}
