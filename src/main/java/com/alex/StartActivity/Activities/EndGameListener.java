package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.Multyplayer.MPMessages.MPExitGameMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPSorrenderMessage;

/**
 * In-game menu: ends the game. As a surrender the opponent wins and is told; online otherwise
 * the opponent is told this side left; offline the player goes back to the pre-game menu.
 */
class EndGameListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;
    final boolean isSurrender;

    EndGameListener(GameActivity activity, AlertDialog dialog, boolean isSurrender) {
        this.activity = activity;
        this.dialog = dialog;
        this.isSurrender = isSurrender;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.stopTimers();
        if (isSurrender) {
            GameState.Messenger.sendMessage(new MPSorrenderMessage());
            activity.onSurrender(false, false);
        } else if (GameMode.isOnlineGame()) {
            GameState.Messenger.sendMessage(new MPExitGameMessage());
            activity.restartActivity();
        } else {
            activity.exitToPreGameMenu(false);
        }
    }
}
