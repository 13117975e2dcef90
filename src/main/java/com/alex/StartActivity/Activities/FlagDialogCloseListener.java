/*
 * Plays the menu click, then closes the country dialog it was built with, leaving the settings and
 * the game as they were.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Closes the opponent's country.
 */
class FlagDialogCloseListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    FlagDialogCloseListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
    }
}
