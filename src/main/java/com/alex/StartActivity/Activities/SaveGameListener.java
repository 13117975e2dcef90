/*
 * Saves the current game from the in-game menu as a snapshot of the game view together with the
 * remaining standoff moves.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu: stores the game in game.dat for Continue.
 */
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
        GameState.Sound.playMenuClick();
        // The standoff counter is stored with the board, so a continued game resumes the count
        // where it stopped.
        GameEntity.saveGame(activity.getApplicationContext(),
                new GameEntity(activity.gameView, GameState.CurrentSettings.StandOffMovesRemain));
        // This is set only after saveGame has been called, marking the running game as a stored
        // one in the current settings.
        GameState.CurrentSettings.IsLoadedGame = true;
    }
}
