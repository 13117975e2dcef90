package com.alex.StartActivity.Activities;

import android.os.AsyncTask;

import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Statistics;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.R;

/**
 * Ends the game once the last move has been shown: counts the result in the statistics row of the
 * game (the difficulty against the computer, 8 over Bluetooth, 9 on one device), deletes the saved
 * game and shows the result. Online the result is settled by finishOnlineGame.
 */
class GameOverTask extends AsyncTask<Integer, Integer, Void> {
    final GameActivity activity;

    int result;

    GameOverTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        while (activity.gameView.isAnimating()) {
            // wait
        }
        try {
            Thread.sleep(GameState.GlobalSettings.DrawViewEveryMs);
        } catch (InterruptedException e) {
            // an interrupt only cuts the pause short
        }
        result = params[0];
        return null;
    }

    /**
     * Result 4 is a standoff. Otherwise 1 means the lower side won and 2 the upper one; in
     * giveaway losing every piece wins, so there the codes trade places.
     */
    @Override
    protected void onPostExecute(Void unused) {
        GameState.Sound.playSilentCue();
        if (GameState.CurrentSettings.IsLoadedGame) {
            GameState.CurrentSettings.IsLoadedGame = false;
            GameEntity.deleteGame(activity.getApplicationContext());
        }
        boolean lowerWon = (result == 1) != GameMode.isGiveaway();
        if (GameMode.isOnlineGame()) {
            activity.finishOnlineGame(result, false, false, false);
        } else if (result == 4 && !GameMode.isDemo() && !GameMode.isTwoPlayers()) {
            activity.onStandoff();
        } else if (GameMode.isBluetooth()) {
            if (lowerWon) {
                GameState.LocalStats.Stats[8][0]++;
                activity.playWinSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.win_human), SfxCode.Win, false);
            } else {
                GameState.LocalStats.Stats[8][2]++;
                activity.playLoseSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.win_opponent), SfxCode.Lose, false);
            }
        } else if (GameMode.isDemo()) {
            // Computer 1 plays the lower pieces; no statistics are kept.
            if (result == 4) {
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.standoff), SfxCode.StandOff, false);
            } else {
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(lowerWon ? R.string.win_computer1 : R.string.win_computer2), SfxCode.StandOff, false);
            }
        } else if (GameMode.isTwoPlayers()) {
            // Player 1 plays the lower pieces.
            if (result == 4) {
                GameState.LocalStats.Stats[9][1]++;
                activity.playStandoffSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.standoff), SfxCode.StandOff, false);
            } else {
                GameState.LocalStats.Stats[9][lowerWon ? 0 : 2]++;
                activity.playWinSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(lowerWon ? R.string.win_player1 : R.string.win_player2), SfxCode.Win, false);
            }
        } else {
            // The player has the lower pieces unless the sides were swapped.
            boolean humanWon = lowerWon == GameState.CurrentSettings.PlayerOneMoves;
            if (humanWon) {
                GameState.LocalStats.Stats[GameState.GlobalSettings.MaxDeepLevel][0]++;
                activity.playWinSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.win_human), SfxCode.Win, false);
            } else {
                GameState.LocalStats.Stats[GameState.GlobalSettings.MaxDeepLevel][2]++;
                activity.playLoseSound();
                activity.showResultDialog(activity.getString(R.string.game_result),
                        activity.getString(R.string.win_computer), SfxCode.Lose, false);
            }
        }
        Statistics.saveStatistics(activity.getApplicationContext(), GameState.LocalStats);
    }
}
