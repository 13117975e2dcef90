package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Editor: puts the pieces back on their start squares. Moves played before can no longer be taken
 * back.
 */
class SetBoardConfirmListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    SetBoardConfirmListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.gameView.board.setupStartPosition();
        activity.gameView.moveList.clear();
        activity.gameView.redraw();
        activity.updatePanels();
    }
}
