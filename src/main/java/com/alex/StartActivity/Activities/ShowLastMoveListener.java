/*
 * Dismisses the in-game menu, then has the game view highlight the squares of the last move
 * played.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu: marks the squares of the last move.
 */
class ShowLastMoveListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    ShowLastMoveListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        // The dialog is already gone here, so the highlight is drawn on the visible board.
        activity.gameView.showLastMove();
    }
}
