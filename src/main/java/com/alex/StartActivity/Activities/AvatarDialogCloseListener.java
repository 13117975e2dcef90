/*
 * Handles a button on a dialog: plays the menu click sound, then dismisses the dialog passed in at
 * construction.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Closes the opponent's picture.
 */
class AvatarDialogCloseListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    AvatarDialogCloseListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        // Only the dialog closes; the game state stays as it was.
        dialog.dismiss();
    }
}
