/*
 * Cancel button of the clear-board question: it closes the dialog and plays the click, leaving the
 * board, the piece counts and the move list untouched.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Editor: keeps the board as it is.
 */
class ClearBoardCancelListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    ClearBoardCancelListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the sound, the same order as the confirm button uses.
        dialog.dismiss();
        GameState.Sound.playMenuClick();
    }
}
