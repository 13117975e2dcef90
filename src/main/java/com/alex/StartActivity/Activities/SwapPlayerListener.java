package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu against the computer: on the player's turn the computer takes over the player's
 * pieces and moves now, and the player goes on with the other side.
 */
class SwapPlayerListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    SwapPlayerListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        if (!activity.gameView.currentMoveIsComp) {
            GameState.CurrentSettings.PlayerOneMoves = !GameState.CurrentSettings.PlayerOneMoves;
            activity.gameView.clearSelection();
            activity.gameView.redraw();
            Board board = new Board(activity.gameView.board);
            // The side to move is the upper one when the player now plays player one.
            if (GameState.CurrentSettings.PlayerOneMoves) {
                activity.startComputerMove(board);
            } else {
                activity.startOpponentMove(board, true);
            }
        }
    }
}
