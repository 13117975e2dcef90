/*
 * Flips the colour of every piece on the board through a lookup table, then refreshes the piece
 * counts, the move list, the view and the panels.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.Dir;

/**
 * Editor: every piece changes colour, kings stay kings.
 */
class EditorSwapColorsListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EditorSwapColorsListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        Board board = activity.gameView.board;
        for (int x = 0; x < board.SizeX; x++) {
            for (int y = 0; y < board.SizeY; y++) {
                // Each cell code is used as an index into Dir.swapTable, so every code on the
                // board must be a valid index there.
                board.Board[x][y] = Dir.swapTable[board.Board[x][y]];
            }
        }
        // The counts are rebuilt from the swapped cells, and the move list is cleared because its
        // moves were made on the board before the swap.
        board.countPieces();
        activity.gameView.moveList.clear();
        activity.gameView.redraw();
        activity.updatePanels();
    }
}
