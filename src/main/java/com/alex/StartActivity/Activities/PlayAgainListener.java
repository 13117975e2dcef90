package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPNewGameConfirmMessage;

/**
 * Asks for another game with the same opponent. The side that asks first waits; the second
 * restarts at once, and the first when the second's request reaches it. Nothing is asked once the
 * opponent has left.
 */
class PlayAgainListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    PlayAgainListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        activity.isFinishDialogShown = false;
        dialog.dismiss();
        if (activity.isExitGame) {
            activity.showOpponentExitDialog();
        } else {
            GameState.Messenger.sendMessage(new MPNewGameConfirmMessage());
            if (activity.isStartNewGame) {
                activity.restartGame();
            } else {
                activity.isStartNewGame = true;
                activity.showWaitNewGameDialog();
            }
        }
    }
}
