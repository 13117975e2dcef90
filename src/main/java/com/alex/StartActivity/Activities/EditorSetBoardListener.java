/*
 * Closes the editor menu, plays the menu click and then asks the activity to show its set-board
 * dialog.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Editor: asks before setting up the start position.
 */
class EditorSetBoardListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EditorSetBoardListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first so it does not stay open under the dialog opened next.
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.showSetBoardDialog();
    }
}
