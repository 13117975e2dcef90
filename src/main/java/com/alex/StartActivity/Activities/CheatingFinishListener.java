/*
 * Dismisses the cheating dialog and clears cheatingDialogShown. It then finishes the online game
 * with a result code for this device's side.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;

/**
 * Ends the game against a cheating opponent as this side's win.
 */
class CheatingFinishListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    CheatingFinishListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.cheatingDialogShown = false;
        GameState.Sound.playMenuClick();
        // The winner code depends on orientation: 1 normally and 2 when the sides are swapped, so
        // the win goes to this side either way.
        activity.finishOnlineGame(GameMode.isSidesSwapped() ? 2 : 1, false, false, false);
    }
}
