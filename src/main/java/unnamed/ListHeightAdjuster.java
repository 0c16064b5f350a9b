/*
 * A one-shot layout listener that resizes a container to fit every row of a ListView. On the first
 * global layout it unregisters itself and, one second later, measures each adapter row and sets
 * the container height to the sum of the row heights plus one divider per row. If the list has no
 * adapter, the container is left alone.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.PreferenceActivity;

public class ListHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PreferenceActivity activity;
    public final ListView list;
    public final FrameLayout container;
    public final RelativeLayout layout;

    public ListHeightAdjuster(PreferenceActivity activity, ListView list, FrameLayout container, RelativeLayout layout) {
        this.activity = activity;
        this.list = list;
        this.container = container;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // new Handler() binds to the calling thread's looper, which is the UI thread for layout
        // callbacks; removing the listener keeps later layout passes from posting more tasks.
        new Handler().postDelayed(new HeightAdjustTask(), 1000);
        this.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    class HeightAdjustTask implements Runnable {
        @Override
        public void run() {
            if (list.getAdapter() != null) {
                int totalHeight = 0;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View item = list.getAdapter().getView(i, null, list);
                    // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its
                    // natural height; for example, three 48-pixel rows with 2-pixel dividers give
                    // 3*2 + 144 = 150.
                    item.measure(0, 0);
                    totalHeight += item.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = (list.getDividerHeight() * list.getAdapter().getCount()) + totalHeight;
                container.setLayoutParams(params);
            }
        }
    }
}
