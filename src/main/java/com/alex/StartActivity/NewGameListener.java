/*
 * Handles a new-game choice in a connected game: it clears resultShown and closes the dialog, then
 * either shows the opponent-exit dialog or asks the other side for a new game.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.StatusMessage;

class NewGameListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    NewGameListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppState.sound.playMenuClick();
        activity.resultShown = false;
        dialog.dismiss();
        if (activity.opponentLeft) {
            activity.showOpponentExitDialog();
        }
        else {
            // The request is sent and recorded first; if the opponent has already asked, the game
            // restarts at once, otherwise a wait dialog is shown.
            AppState.connection.send(new StatusMessage());
            activity.newGameRequested = true;
            if (activity.opponentWantsNewGame) {
                activity.restartGame();
            } else {
                activity.showWaitDialog();
            }
        }
    }
}
