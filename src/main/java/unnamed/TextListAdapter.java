/*
 * Adapter for a single-choice text list. Each getView inflates the text layout anew, puts the item
 * into its check1 CheckedTextView and checks it only at index selected. The context must be an
 * Activity, since it is cast to one to reach the layout inflater.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.qualavia.wallpaper.PhotoBubblesLiveWallpaper.R;

public class TextListAdapter extends ArrayAdapter<CharSequence> {
    /**
     * selected is fixed at construction, and a value outside the item range leaves every row
     * unchecked.
     */
    public int selected = 0;

    public TextListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int selected) {
        super(context, textViewResourceId, objects);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View layout = activity.getLayoutInflater().inflate(R.layout.text, parent, false);
        CheckedTextView tv = layout.findViewById(R.id.check1);
        tv.setText(getItem(position));
        if (position == selected) {
            tv.setChecked(true);
        }
        return layout;
    }


}
