package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The gravity scene: its bubbles, its gusts and the finger. update() runs once a frame.
 */
public class BubbleWorld {
    /** How far a gust reaches, in pixels. */
    public static final float WIND_REACH = 200f;
    /** The push of a finger on a bubble at its centre, in pixels per frame. */
    public static final float TOUCH_FORCE = 12f;
    /** The share of its motion that a bubble keeps from one frame to the next. */
    public static final float DAMPING = 0.92f;
    /** The frame loop runs every 10 ms; a gust's duration counts down by that. */
    public static final float FRAME_SECONDS = 0.01f;

    public static final List<BubbleDrawable> drawables = new ArrayList<>();
    public static final List<WindGust> winds = new ArrayList<>();

    public static float touchX, touchY, touchRadius;
    public static boolean touchActive;

    public static void addDrawable(BubbleDrawable drawable) {
        drawables.add(drawable);
    }

    public static void addWind(WindGust wind) {
        winds.add(wind);
    }

    public static void clear() {
        drawables.clear();
        winds.clear();
    }

    /**
     * Lets the live gusts and an active touch push the bubbles near them away, then moves each
     * bubble by its motion, lets motion die down and keeps the bubbles on the screen.
     */
    public static void update() {
        for (WindGust wind : winds) {
            if (wind.finished) continue;
            wind.x += wind.dx;
            wind.y += wind.dy;
            for (BubbleDrawable d : drawables) {
                push(d, wind.x, wind.y, WIND_REACH, wind.strength);
            }
            wind.duration -= FRAME_SECONDS;
            if (wind.duration <= 0) wind.finished = true;
        }
        if (touchActive) {
            for (BubbleDrawable d : drawables) {
                push(d, touchX, touchY, touchRadius, TOUCH_FORCE);
            }
        }
        for (BubbleDrawable d : drawables) {
            d.centerX += d.motionX;
            d.centerY += d.motionY;
            d.motionX *= DAMPING;
            d.motionY *= DAMPING;
            if (d.centerX < 0 || d.centerX > ScreenSize.width) {
                d.centerX = Math.max(0, Math.min(d.centerX, ScreenSize.width));
                d.motionX = -d.motionX;
            }
            if (d.centerY < 0 || d.centerY > ScreenSize.height) {
                d.centerY = Math.max(0, Math.min(d.centerY, ScreenSize.height));
                d.motionY = -d.motionY;
            }
        }
    }

    /**
     * Adds motion away from (x, y) to a bubble within reach of it, the more the nearer. A bubble
     * right on the point is pushed straight up.
     */
    private static void push(BubbleDrawable d, float x, float y, float reach, float force) {
        float dx = d.centerX - x;
        float dy = d.centerY - y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance >= reach) return;
        float push = force * (1 - distance / reach);
        if (distance == 0) {
            d.motionY -= push;
        } else {
            d.motionX += push * dx / distance;
            d.motionY += push * dy / distance;
        }
    }
}
