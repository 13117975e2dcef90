package com.alex.StartActivity.Activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Rows of the game background picker: the row's resource id (as text) finds its preview.
 */
class BackgroundBinder implements SimpleAdapter.ViewBinder {
    final PreGameMenuActivity activity;

    BackgroundBinder(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        ((ImageView) view).setImageBitmap((Bitmap) activity.backgroundBitmaps.get(textRepresentation));
        return true;
    }
}
