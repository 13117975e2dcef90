package com.alex.StartActivity.Activities;

import android.app.AlertDialog;

/**
 * Editor: puts the piece of sample 3 on the cell.
 */
class EditorSample3Listener extends EditorSample1Listener {

    EditorSample3Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY) {
        super(activity, dialog, cellX, cellY, 4);
    }
}
