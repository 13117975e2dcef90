package com.alex.StartActivity.Activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Rows of the menu background picker: the row's thumbnail id (as text) finds its rounded picture.
 */
class BackgroundViewBinder implements SimpleAdapter.ViewBinder {
    final MainMenuActivity activity;

    BackgroundViewBinder(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        ((ImageView) view).setImageBitmap((Bitmap) activity.bitmapCache.get(textRepresentation));
        return true;
    }
}
