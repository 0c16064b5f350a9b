// Small replacement for the GIF view library: an ImageView that shows a GIF resource, animated
// where the platform decodes GIF frames (API 28 and above), else its first frame.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(gif);
                if (gif instanceof Animatable) ((Animatable) gif).start();
                return;
            } catch (IOException e) {
                // Left to the plain decoder below.
            }
        }
        super.setImageResource(resId);
    }
}
