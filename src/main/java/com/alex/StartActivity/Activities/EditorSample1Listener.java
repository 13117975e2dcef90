package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.Dir;

/**
 * Editor: puts the piece of the tapped sample on the cell. Samples 1 to 4 show the black man, white
 * man, black king and white king as drawn, so with the colours swapped on screen the other side's
 * code is stored; sample 5 empties the cell. Moves played before the edit can no longer be taken
 * back.
 */
class EditorSample1Listener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;
    final int cellX, cellY;
    final int piece;

    EditorSample1Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY) {
        this(activity, dialog, cellX, cellY, 2);
    }

    EditorSample1Listener(GameActivity activity, AlertDialog dialog, int cellX, int cellY, int piece) {
        this.activity = activity;
        this.dialog = dialog;
        this.cellX = cellX;
        this.cellY = cellY;
        this.piece = piece;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playSelect();
        activity.gameView.board.Board[cellX][cellY] = GameState.CurrentSettings.UpIsBlack ? piece : Dir.swapTable[piece];
        activity.gameView.board.countPieces();
        activity.gameView.moveList.clear();
        activity.gameView.redraw();
        activity.updatePanels();
    }
}
