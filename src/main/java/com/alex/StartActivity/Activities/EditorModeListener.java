package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu: switches the board editor on or off. Leaving it shows the moves of the side to
 * move again.
 */
class EditorModeListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EditorModeListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        GameState.CurrentSettings.IsEditorMode = !GameState.CurrentSettings.IsEditorMode;
        activity.gameView.clearSelection();
        activity.gameView.redraw();
        if (!GameState.CurrentSettings.IsEditorMode && !activity.gameView.currentMoveIsComp) {
            activity.gameView.select(!GameState.CurrentSettings.PlayerOneMoves, null);
        }
    }
}
