/*
 * Builds a listener that hands the chosen cell to EditorSample1Listener with a fixed last argument
 * of 1.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;

/**
 * Editor: empties the cell.
 */
class EditorSample5Listener extends EditorSample1Listener {

    EditorSample5Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY) {
        super(activity, dialog, cellX, cellY, 1);
    }
}
