package com.alex.StartActivity.Activities;

import android.app.Activity;
import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of the picture pickers of both menus; the binder set on it draws each row's picture.
 */
class IconListAdapter extends SimpleAdapter {

    IconListAdapter(Activity activity, Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
