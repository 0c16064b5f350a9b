/*
 * A preference that shows a drawable in its recommend_image view each time it is bound, and never
 * saves a value.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyImagePreference extends Preference {
    /**
     * Stays 0 until a caller sets it, and is read on each bind, so it must be set before the view
     * is bound.
     */
    public int imageResId;

    public MyImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // The bound layout must contain recommend_image, or findViewById returns null.
        ImageView imageView = view.findViewById(R.id.recommend_image);
        imageView.setImageResource(imageResId);
    }

    /**
     * Returning false stops Preference from reading or writing this key in SharedPreferences.
     */
    @Override
    public boolean isPersistent() {return false;}

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImagePreference(Context context) {
        super(context);
    }
}
