package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;

/**
 * After the opponent left: online back to the lobby, over Bluetooth back to the pre-game menu.
 */
class OpponentExitCloseListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    OpponentExitCloseListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
        if (GameMode.isOnlineGame()) {
            activity.restartActivity();
        } else {
            activity.exitToPreGameMenu(false);
        }
    }
}
