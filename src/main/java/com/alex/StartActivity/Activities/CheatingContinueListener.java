/*
 * Dismisses the cheating dialog and clears the activity's cheatingDialogShown flag; the game goes
 * on unchanged.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Plays on against the suspected cheat.
 */
class CheatingContinueListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    CheatingContinueListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Cleared here as in the finish button, so the flag matches the dialog being gone.
        activity.cheatingDialogShown = false;
        GameState.Sound.playMenuClick();
    }
}
