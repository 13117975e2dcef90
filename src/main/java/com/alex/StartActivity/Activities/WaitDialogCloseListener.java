package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Closes the wait for the opponent's new game and starts this screen afresh.
 */
class WaitDialogCloseListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    WaitDialogCloseListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
        activity.restartActivity();
    }
}
