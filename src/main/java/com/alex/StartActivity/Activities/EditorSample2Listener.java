package com.alex.StartActivity.Activities;

import android.app.AlertDialog;

/**
 * Editor: puts the piece of sample 2 on the cell.
 */
class EditorSample2Listener extends EditorSample1Listener {

    EditorSample2Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY) {
        super(activity, dialog, cellX, cellY, 3);
    }
}
