/*
 * BubbleDrawable is a Drawable that draws either a plain circle or a bubble image, chosen by its
 * scale field. The constructor scales the given bubble bitmap by a random factor and sets scale to
 * 4, which selects the bitmap path. On that path, draw places the highlight bitmap at centerX,
 * centerY and, when a user image exists and BubbleFallingService.selectEnabled is set, draws that
 * image masked into a circle under it. Any other scale draws a circle whose radius grows with the
 * motion values; the centre, radius, motion and paint are public fields that the constructor does
 * not set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.BubbleFallingService;

import java.util.Random;

public class BubbleDrawable extends Drawable {
    public Bitmap bubbleBitmap;
    public Bitmap sourceBitmap;
    public float scale;
    public boolean visible;

    //for circle
    public Paint paint;
    public float centerX, centerY;
    public float radius;
    public float motionX;
    public float motionY;
    public Bitmap highlightBitmap;

    @SuppressLint("WrongConstant")
    public BubbleDrawable(Context context, Bitmap bubbleBitmap) {
        // aScale starts in [0, 0.9), and values at or below 0.3 become 0.5, so it ends as 0.5 or
        // in (0.3, 0.9).
        float aScale = new Random().nextFloat() * 0.9f;
        if (aScale <= 0.3)
            aScale = 0.5f;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Bitmap mutableBitmap = bubbleBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int scaledWidth = (int) (mutableBitmap.getWidth() * aScale);
        int scaledHeight = (int) (mutableBitmap.getHeight() * aScale);
        // createScaledBitmap rejects a zero size, so a zero scaled dimension falls back to the
        // original size; for example, a 2-pixel-wide bitmap at 0.4 would give 0.
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = mutableBitmap.getWidth();
            scaledHeight = mutableBitmap.getHeight();
        }

        // bubbleBitmap is scaled from the original and highlightBitmap from a mutable ARGB_8888
        // copy, both at the same size.
        this.bubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap, scaledWidth, scaledHeight, true);
        this.highlightBitmap = Bitmap.createScaledBitmap(mutableBitmap, scaledWidth, scaledHeight, true);
        this.scale = 4.0f;
        this.sourceBitmap = BubbleFallingService.imageBitmap;
    }

    /**
     * Clips sourceBitmap, scaled to the bubble's size, into a circle of half the bubble's width
     * using SRC_IN; sourceBitmap must be non-null here.
     */
    public final Bitmap createMaskedBitmap() {
        Bitmap bm = Bitmap.createBitmap(bubbleBitmap.getWidth(), bubbleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect dim = new Rect(0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bubbleBitmap.getWidth() / 2, bubbleBitmap.getHeight() / 2, bubbleBitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(this.sourceBitmap, rect, dim, paint);
        return bm;
    }

    @Override
    public void draw(Canvas canvas) {
        // m is the average of motionX and motionY divided by 10, taken as an absolute value, plus
        // 1, so the circle is always more than 1 pixel wider than radius. For example, motions 30
        // and 10, or -30 and -10, both give 1 + 2 = 3.
        if (((int) this.scale) != 4) {
            float m = (motionX + motionY) / 2 / 10;
            if (m < 0)
                m = 1 + Math.abs(m);
            else
                m = 1 + m;
            canvas.drawCircle(centerX, centerY, this.radius + m, paint);
            canvas.drawCircle(centerX, centerY, this.radius + m, paint);
        } else {
            float ml = (motionX + motionY) / 2 / 10;
            if (ml < 0)
                ml = Math.abs(ml);
            canvas.save();

            // sourceBitmap is fetched again from the service on each draw until an image becomes
            // available.
            if (this.sourceBitmap == null)
                this.sourceBitmap = BubbleFallingService.imageBitmap;

            if (this.sourceBitmap != null && BubbleFallingService.selectEnabled)
                canvas.drawBitmap(this.createMaskedBitmap(), centerX, centerY, null);

            canvas.drawBitmap(this.highlightBitmap, centerX, centerY, paint);
            canvas.restore();
        }
    }

    /**
     * setAlpha and setColorFilter ignore their arguments, and getOpacity reports UNKNOWN.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

}
