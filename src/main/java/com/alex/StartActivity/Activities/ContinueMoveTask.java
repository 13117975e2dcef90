package com.alex.StartActivity.Activities;

import android.os.AsyncTask;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.Multyplayer.MPMessages.MPAddFiguresMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPUpdateMovesToHelpMessage;

/**
 * Runs after a move has been handed on: waits off the UI thread until it has been shown, then
 * crowns men on the far rows, counts down the survival moves and marks what the side to move can
 * do. Computer against computer it starts the next move instead.
 */
class ContinueMoveTask extends AsyncTask<Void, Void, Void> {
    final GameActivity activity;

    ContinueMoveTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arguments) {
        while (activity.gameView.isAnimating()) {
            // wait
        }
        activity.resetDrawTickCount();
        return null;
    }

    /**
     * Survival: every move brings invaders (a black piece) and help (a white piece) one move
     * nearer; at zero they come and the count starts again. On two devices only the side that
     * moved first counts the help and tells the other.
     */
    @Override
    protected void onPostExecute(Void result) {
        if (!activity.gameView.isContinuingMove()) {
            activity.gameView.board.promoteKings();
        }
        if (GameMode.isUndoDisabled()) {
            if (GameMode.isOnlineGame() || GameMode.isBluetooth()) {
                if (GameState.OnlineFirstMove == 0) {
                    GameState.CurrentSettings.MovesToHelp--;
                    if (GameState.CurrentSettings.MovesToHelp == 0) {
                        activity.gameView.board.placeFirstBlack();
                        activity.gameView.board.placeLastWhite();
                        GameState.CurrentSettings.MovesToHelp = activity.getMovesToHelp();
                        GameState.Messenger.sendMessage(new MPAddFiguresMessage());
                    }
                    GameState.Messenger.sendMessage(new MPUpdateMovesToHelpMessage(GameState.CurrentSettings.MovesToHelp));
                }
            } else {
                GameState.CurrentSettings.MovesToInvader--;
                GameState.CurrentSettings.MovesToHelp--;
                if (GameState.CurrentSettings.MovesToInvader == 0) {
                    activity.gameView.board.placeFirstBlack();
                    GameState.CurrentSettings.MovesToInvader = activity.getMovesToInvader();
                }
                if (GameState.CurrentSettings.MovesToHelp == 0) {
                    activity.gameView.board.placeLastWhite();
                    GameState.CurrentSettings.MovesToHelp = activity.getMovesToHelp();
                }
            }
        }
        if (GameMode.isDemo()) {
            activity.replayCurrentMove();
        } else if (activity.gameView.isContinuingMove()) {
            activity.gameView.select(!GameState.CurrentSettings.PlayerOneMoves, activity.gameView.getSelection());
        } else {
            activity.gameView.select(!GameState.CurrentSettings.PlayerOneMoves, null);
        }
        activity.updatePanels();
    }
}
