package com.alex.StartActivity.Activities;

import android.os.AsyncTask;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Logic.mode.GameMode;

/**
 * A computer's move with the lower pieces: computer against computer, or against the computer
 * after the sides were swapped. Looked for off the UI thread and shown on it.
 */
class OpponentMoveTask extends AsyncTask<Board, Integer, Void> {
    Move move;

    final GameActivity activity;

    OpponentMoveTask(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Waits until the previous move has been shown, then looks for the move. The draw timers rest
     * meanwhile. Computer against computer pauses 3 seconds between moves, so they can be followed.
     */
    @Override
    protected Void doInBackground(Board... boards) {
        while (activity.gameView.isAnimating()) {
            // wait
        }
        boards[0].promoteKings();
        activity.setDrawTimers(false);
        move = GameState.Engine.findBestMove(boards[0], false);
        if (GameMode.isDemo()) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // an interrupt only cuts the pause short
            }
        }
        activity.setDrawTimers(true);
        return null;
    }

    /**
     * Status 4: the capture goes on with this side. Status 3 hands the turn over unless the
     * standoff count ends the game. Any other status ends the game.
     */
    @Override
    protected void onPostExecute(Void result) {
        activity.updatePanels();
        int status = GameState.Engine.getMoveStatus(activity.gameView.board, move, false);
        Board oldBoard = new Board(activity.gameView.board);
        Board newBoard = new Board(activity.gameView.board);
        newBoard.applyMoveChain(move);
        activity.gameView.makeMove(move);
        if (status == 4) {
            activity.startOpponentMove(newBoard, activity.opponentIsComp);
        } else if (status == 3) {
            if (GameMode.isStandoffCounted() && activity.checkStandoff(oldBoard)) {
                activity.finishGame(4);
            } else {
                // Computer against computer the upper computer moves next; after swapping sides, the
                // player.
                activity.gameView.currentMoveIsComp = !activity.opponentIsComp;
                activity.continueMove();
            }
        } else {
            activity.finishGame(status);
        }
    }
}
