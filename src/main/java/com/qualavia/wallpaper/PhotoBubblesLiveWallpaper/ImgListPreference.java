/*
 * A list preference whose dialog rows carry an image next to each entry. The constructor turns the
 * string array named by the entryImages attribute into drawable ids, and onPrepareDialogBuilder
 * hands those ids, the entries and the current selection to ImageListAdapter.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import unnamed.ImageListAdapter;

public class ImgListPreference extends ListPreference {
    /**
     * Styleable array passed to obtainStyledAttributes; it requests only entryImages, which points
     * at a string array of image file names.
     */
    public static final int[] ATTR_ENTRY_IMAGES = { R.attr.entryImages };
    /**
     * Filled once in the constructor; a name that matches no drawable leaves 0 at its index.
     */
    public int[] imageResIds = null;

    public ImgListPreference(Context context, @SuppressWarnings("hiding") AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, ATTR_ENTRY_IMAGES);
        Resources res = context.getResources();
        // With entryImages set, getIndexCount() is 1, so this reads index 0, the resource id of
        // the names array.
        int imgNameResId = ta.getResourceId(ta.getIndexCount() - 1, -1);
        String[] imgNames = res.getStringArray(imgNameResId);
        // One id per name, in the order of the string array.
        imageResIds = new int[imgNames.length];
        for ( int i = 0; i < imgNames.length; i++ ) {
            // Keeps the text between the first '/' and the last '.', e.g. "drawable/bubble1.png"
            // gives the drawable "bubble1"; a name with no match resolves to 0.
            imageResIds[i] = res.getIdentifier(
                imgNames[i].substring(
                    imgNames[i].indexOf('/') + 1,
                    imgNames[i].lastIndexOf('.')),
                "drawable",
                context.getPackageName());
        }
        // Every read from the TypedArray is done above, so it can be recycled here.
        ta.recycle();
    }
    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();

        // The last argument is the checked row: the stored value, or "1" when the key has none,
        // looked up among the entry values; findIndexOfValue gives -1 when it is not there.
        ListAdapter adapter = new ImageListAdapter(
                getContext(),
                R.layout.list_item,
                entries,
                imageResIds,
                findIndexOfValue(getSharedPreferences().getString(getKey(), "1")));
        builder.setAdapter(adapter, this);

        // The superclass then runs its usual ListPreference setup on the same builder, including
        // the single-choice selection and the handling of a picked row.
        super.onPrepareDialogBuilder(builder);
    }
}
