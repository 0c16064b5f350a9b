/*
 * Adapter for a single-choice list in which each row shows an icon from icons, matched by
 * position, next to the item's text, with the row at index selected checked. Each getView inflates
 * list_item anew and ignores convertView. The adapter's context must be an Activity, since it is
 * cast to one to reach the layout inflater.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.R;

public class ImageListAdapter extends ArrayAdapter<CharSequence> {
    public int selected = 0;
    /**
     * icons must hold at least as many entries as there are items, because the row position
     * indexes it directly.
     */
    public int[] icons = null;

    public ImageListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] icons, int selected) {
        super(context, textViewResourceId, objects);
        this.selected = selected;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View layout = activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);
        ImageView icon = layout.findViewById(R.id.smallImage);
        icon.setImageResource(icons[position]);
        CheckedTextView tv = layout.findViewById(R.id.check);
        tv.setText(getItem(position));
        // Rows are inflated fresh each time, so no check state carries over from a recycled view.
        if (position == selected) {
            tv.setChecked(true);
        }
        return layout;
    }


}
