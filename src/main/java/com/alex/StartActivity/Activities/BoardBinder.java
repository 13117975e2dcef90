package com.alex.StartActivity.Activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Rows of the board picker: the row's resource id (as text) finds its preview.
 */
class BoardBinder implements SimpleAdapter.ViewBinder {
    final PreGameMenuActivity activity;

    BoardBinder(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        ((ImageView) view).setImageBitmap((Bitmap) activity.boardBitmaps.get(textRepresentation));
        return true;
    }
}
