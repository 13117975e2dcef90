/*
 * OK button of the editor's piece picker: it closes the dialog, plays the click and redraws the
 * board so that any change made there shows.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Closes the editor's piece picker.
 */
class EditorOkListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EditorOkListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.gameView.redraw();
    }
}
