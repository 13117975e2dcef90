/*
 * Ends a game once the board animation has finished. A background step waits and stores the result
 * code. The UI-thread step then updates the win, standoff and loss counts in AppState.sdStats,
 * records the outcome on the activity, and either shows a result dialog or starts the next game in
 * a series. The row chosen depends on whether the game is remote, two-player or
 * computer-vs-computer, and the winning code depends on settings.lastLevel. Columns are 0 for
 * wins, 1 for standoffs and 2 for losses, and every branch that counts a code of 4 counts it as a
 * standoff.
 */
package com.alex.StartActivity;

import android.os.AsyncTask;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameSave;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.checkers.SdStats;

class GameResultTask extends AsyncTask<Integer, Integer, Void> {

    final GameActivity activity;

    /**
     * Result code taken from the first task parameter; it is written in the background step and
     * read in showResult, which AsyncTask runs afterwards on the UI thread.
     */
    int result;

    GameResultTask(GameActivity activity) {
        this.activity = activity;
    }

    protected Void waitAndStore(Integer... params) {
        // Spins without sleeping until the board reports no move animation, so the pause below
        // starts only after the current move has finished drawing.
        while (activity.board.isMoveAnimating()) {
            //wait
        }
        // The pause length is read in milliseconds from settings.undoLimit; an interrupt only ends
        // it early, and a negative value would make sleep throw IllegalArgumentException, which is
        // not caught here.
        try {
            Thread.sleep(AppState.settings.undoLimit);
        } catch (InterruptedException e) {
            //ignore
        }
        // Only params[0] is read; a call with no parameters would throw, and so would a null code
        // when it is unboxed.
        result = params[0];
        return null;
    }

    protected void showResult(Void result) {
        AppState.sound.playSilentCue();
        // A save made during this game is deleted once the result is known, and the flag is
        // cleared before the delete.
        if (AppState.renderer.gameSaved) {
            AppState.renderer.gameSaved = false;
            GameSave.delete(activity.getApplicationContext());
        }
        // In a remote game, only a Bluetooth game is counted, in row 8. Online games also report the
        // result to the remote side.
        if (AppState.remoteGame) {
            if (GameStatus.isBluetooth()) {
                boolean humanWin;
                if (this.result == 4) {
                    AppState.sdStats.stats[8][1] += 1;
                    activity.recordStandoff();
                    activity.showResultDialog(activity.getString(R.string.game_result), activity.getString(R.string.standoff), GameOutcome.StandOff, false);
                } else {
                    // For lastLevel 2, 100 or 102 the human wins on code 1; for any other level,
                    // on code 2. Any other code that is not 4 counts as a loss, so code 2 at
                    // lastLevel 2 adds to stats[8][2].
                    if (AppState.settings.lastLevel == 2 || AppState.settings.lastLevel == 100 || AppState.settings.lastLevel == 102) {
                        humanWin = this.result == 1;
                    } else {
                        humanWin = this.result == 2;
                    }
                    if (humanWin) {
                        AppState.sdStats.stats[8][0] += 1;
                        activity.recordWin();
                        activity.showResultDialog(activity.getString(R.string.game_result),
                                activity.getString(R.string.win_human), GameOutcome.Win, false);
                    } else {
                        AppState.sdStats.stats[8][2] += 1;
                        activity.recordLoss();
                        activity.showResultDialog(activity.getString(R.string.game_result),
                                activity.getString(R.string.win_opponent), GameOutcome.Lose, false);
                    }
                }
                // Bluetooth counts are saved here because the remote branch skips the save at the
                // end of the method.
                SdStats.save(activity.getApplicationContext(), AppState.sdStats);
            }
            // Online games pass the raw code to finishRound. A remote game that is neither
            // Bluetooth nor online counts nothing and shows nothing.
            if (GameStatus.isOnline()) {
                activity.finishRound(this.result, false, false);
            }
        } else {
            boolean humanWin;
            // Games that are not two-player use the row given by settings.minDepth. The index must stay
            // inside stats, and the table shows only rows 0–4.
            if (!GameStatus.isTwoPlayers()) {
                // A standoff sets humanWin and bumps sentCounter, so in a computer-vs-computer
                // series a draw also adds to moveCounter below.
                if (this.result == 4) {
                    humanWin = true;
                    activity.sentCounter += 1;
                } else {
                    // For lastLevel 0 or 8 the human wins on code 1, and in giveaway between
                    // computers (7) computer 2 does; for any other level, on code 2.
                    if (AppState.settings.lastLevel == 0 || AppState.settings.lastLevel == 8 || AppState.settings.lastLevel == 7) {
                        humanWin = this.result == 1;
                    } else {
                        humanWin = this.result == 2;
                    }
                }
                // In the computer-vs-computer branch the game is part of a series of colorScheme games, and no
                // stats row changes.
                if (!GameStatus.isComputerVsComputer()) {
                    if (this.result == 4) {
                        // settings.minDepth picks the row, so a game at minDepth 2 updates
                        // stats[2][1] here or stats[2][0] or stats[2][2] below.
                        AppState.sdStats.stats[AppState.settings.minDepth][1] += 1;
                        activity.recordStandoff();
                        activity.showResultDialog(activity.getString(R.string.game_result),
                                activity.getString(R.string.standoff), GameOutcome.StandOff, false);
                    } else {
                        if (humanWin) {
                            AppState.sdStats.stats[AppState.settings.minDepth][0] += 1;
                            activity.recordWin();
                        } else {
                            AppState.sdStats.stats[AppState.settings.minDepth][2] += 1;
                            activity.recordLoss();
                        }
                        activity.showResultDialog(activity.getString(R.string.game_result),
                                humanWin ? activity.getString(R.string.win_human) : activity.getString(R.string.win_computer),
                                humanWin ? GameOutcome.Win : GameOutcome.Lose, false);
                    }
                } else {
                    if (humanWin) {
                        activity.moveCounter += 1;
                    }
                    // For example, with colorScheme 3 new games start until gameCounter reaches 3,
                    // and then the summary is shown.
                    if (activity.gameCounter < AppState.settings.colorScheme) {
                        activity.gameCounter += 1;
                        activity.startNextGame();
                    } else {
                        // With colorScheme 1 the text depends on that one game: code 4 gives the
                        // standoff text, moveCounter 0 gives win_computer1, and any other count
                        // gives win_computer2.
                        if (AppState.settings.colorScheme == 1) {
                            if (this.result == 4) {
                                activity.showResultDialog(activity.getString(R.string.game_result),
                                        activity.getString(R.string.standoff), GameOutcome.StandOff, false);
                            } else if (activity.moveCounter == 0) {
                                activity.showResultDialog(activity.getString(R.string.game_result),
                                        activity.getString(R.string.win_computer1), GameOutcome.StandOff, false);
                            } else {
                                activity.showResultDialog(activity.getString(R.string.game_result),
                                        activity.getString(R.string.win_computer2), GameOutcome.StandOff, false);
                            }
                        } else {
                            // Longer series show win_computer2 followed by
                            // moveCounter/sentCounter/colorScheme, so moveCounter 2, sentCounter 1
                            // and colorScheme 3 give a text ending in 2/1/3. Every series summary
                            // passes GameOutcome.StandOff.
                            activity.showResultDialog(activity.getString(R.string.game_result),
                                    activity.getString(R.string.win_computer2) + " " + activity.moveCounter + "/" +
                                            activity.sentCounter + "/" + AppState.settings.colorScheme, GameOutcome.StandOff, false);
                        }
                    }
                }
            } else {
                // Two-player games count in row 9, which the statistics page also
                // reads mirrored for player 2.
                if (this.result == 4) {
                    AppState.sdStats.stats[9][1] += 1;
                    activity.recordStandoff();
                    activity.showResultDialog(activity.getString(R.string.game_result),
                            activity.getString(R.string.standoff), GameOutcome.StandOff, false);
                } else {
                    // Player 1 wins on code 1 when lastLevel is 1 or 9, and on code 2 for any
                    // other level.
                    if (AppState.settings.lastLevel == 1 || AppState.settings.lastLevel == 9) {
                        humanWin = this.result == 1;
                    } else {
                        humanWin = this.result == 2;
                    }
                    if (humanWin) {
                        AppState.sdStats.stats[9][0] += 1;
                    } else {
                        AppState.sdStats.stats[9][2] += 1;
                    }
                    // Whichever player wins, recordWin is called and the dialog gets
                    // GameOutcome.Win; only the stats column and the player text differ.
                    activity.recordWin();
                    activity.showResultDialog(activity.getString(R.string.game_result),
                            humanWin ? activity.getString(R.string.win_player1) : activity.getString(R.string.win_player2), GameOutcome.Win, false);
                }
            }
            // Stats are saved after every result that is not of a remote game, even series games that change
            // no counts.
            SdStats.save(activity.getApplicationContext(), AppState.sdStats);
        }
    }

    /**
     * Runs on AsyncTask's worker thread, so the busy wait and the pause do not block the UI.
     */
    @Override
    protected Void doInBackground(Integer... params) {
        return waitAndStore(params);
    }

    /**
     * Runs on the UI thread after doInBackground returns, where dialogs and views may be touched.
     */
    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }
}
