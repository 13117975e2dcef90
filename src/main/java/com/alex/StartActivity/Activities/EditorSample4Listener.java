package com.alex.StartActivity.Activities;

import android.app.AlertDialog;

/**
 * Editor: puts the piece of sample 4 on the cell.
 */
class EditorSample4Listener extends EditorSample1Listener {

    EditorSample4Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY) {
        super(activity, dialog, cellX, cellY, 5);
    }
}
