/*
 * Editor menu button that rotates the board, then recounts the pieces, drops the move list,
 * redraws the board and refreshes the panels.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Editor: turns the position round, so each side gets the other's pieces and squares.
 */
class EditorMirrorListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EditorMirrorListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.gameView.board.rotate();
        // The counts are refreshed after rotating so the panels show each side's new totals. The
        // move list is cleared, so moves made before the turn cannot be taken back.
        activity.gameView.board.countPieces();
        activity.gameView.moveList.clear();
        activity.gameView.redraw();
        activity.updatePanels();
    }
}
