/*
 * Dismisses the in-game menu and plays the click sound; the game itself is left untouched.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu: back to the game.
 */
class ResumeGameListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    ResumeGameListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the sound plays, as in the other in-game menu buttons.
        dialog.dismiss();
        GameState.Sound.playMenuClick();
    }
}
