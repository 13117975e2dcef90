package com.alex.StartActivity.Activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Rows of the country picker: the flag code of a row names its picture, assets/flags/CODE.png.
 */
class CountryAdapter extends SimpleAdapter {
    final MainMenuActivity activity;

    CountryAdapter(MainMenuActivity activity, Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
    }

    /**
     * A flag without a picture leaves the row's image empty.
     */
    @Override
    public void setViewImage(ImageView v, String value) {
        try {
            InputStream is = activity.getAssets().open("flags/" + value + ".png");
            v.setImageDrawable(Drawable.createFromStream(is, null));
            is.close();
        } catch (IOException e) {
            v.setImageDrawable(null);
        }
    }
}
