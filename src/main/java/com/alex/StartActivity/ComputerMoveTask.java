package com.alex.StartActivity;

import android.os.AsyncTask;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.checkers.Move;

/**
 * Computes the computer-side move on a background thread, then applies it and picks the next step
 * on the UI thread.
 */
class ComputerMoveTask extends AsyncTask<Board, Integer, Void> {

    Move move;

    final GameActivity activity;

    ComputerMoveTask(GameActivity activity) {
        this.activity = activity;
    }

    protected Void computeMove(Board... b) {
        // Blocks this background thread until the board has no current piece, so the previous move
        // is done before the next is computed.
        while (activity.board.isMoveAnimating()) {
            //wait
        }
        b[0].promoteEndRows();
        // Updates stay off while nextMove runs, including the computer-vs-computer pause, and are turned back on
        // afterwards.
        activity.setUpdatesActive(false);
        move = AppState.moveGenerator.findBestMove(b[0], false);
        // In a computer-vs-computer game the result is held about 3 seconds. An interrupt only cuts the pause short.
        if (GameStatus.isComputerVsComputer()) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                //ignore
            }
        }
        activity.setUpdatesActive(true);
        return null;
    }

    protected void applyMove(Void result) {
        activity.refreshViews();
        int status = AppState.moveGenerator.evaluateMove(activity.board.board, move, false);
        Board newBoard = new Board(activity.board.board);
        newBoard.applyMoveChain(move);
        activity.board.queuePiece(move);
        // Status 4 goes to draw handling. Status 3 continues play unless checkVictory ends the
        // game as 4. Any other value goes straight to runTurnAction.
        if (status == 4) {
            activity.submitBoard(newBoard);
        } else if (status == 3) {
            if (GameStatus.isClassic() && activity.checkVictory()) {
                activity.runTurnAction(4);
            } else {
                // topToMove is true after a computer move and false after a human move.
                activity.board.topToMove = true;
                activity.launchTask();
            }
        } else {
            activity.runTurnAction(status);
        }
    }

    @Override
    protected Void doInBackground(Board... boards) {
        return computeMove(boards);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyMove(result);
    }
}
