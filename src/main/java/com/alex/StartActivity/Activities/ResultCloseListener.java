package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.Multyplayer.MPMessages.MPExitGameMessage;

/**
 * Leaves the finished game: online back to the lobby, otherwise to the pre-game menu. An opponent
 * still there is told: online here, over Bluetooth by the screen stopping (onStop).
 */
class ResultCloseListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    ResultCloseListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
        activity.isFinishDialogShown = false;
        activity.stopTimers();
        if (GameMode.isOnlineGame()) {
            if (!activity.isExitGame) {
                GameState.Messenger.sendMessage(new MPExitGameMessage());
            }
            activity.restartActivity();
        } else {
            activity.exitToPreGameMenu(true);
        }
    }
}
