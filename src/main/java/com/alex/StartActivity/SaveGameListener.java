/*
 * Writes the current board and the renderer's movesToStandoff count through GameSave, then marks
 * the game as saved.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameSave;

class SaveGameListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    SaveGameListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppState.sound.playMenuClick();
        GameSave.save(activity.getApplicationContext(), new GameSave(activity.board, AppState.renderer.movesToStandoff));
        // GameResultTask checks gameSaved to delete this save when a result is shown, and the flag
        // is set only after the save call returns.
        AppState.renderer.gameSaved = true;
    }
}
