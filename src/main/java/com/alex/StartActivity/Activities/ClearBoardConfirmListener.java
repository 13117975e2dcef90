package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Editor: empties every dark square. Moves played before the edit can no longer be taken back.
 */
class ClearBoardConfirmListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    ClearBoardConfirmListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.gameView.board.initDarkSquares();
        activity.gameView.board.countPieces();
        activity.gameView.moveList.clear();
        activity.gameView.redraw();
        activity.updatePanels();
    }
}
