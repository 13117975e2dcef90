package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * Declines the elite league offer: the quick game starts in the chosen room.
 */
class EliteLeagueDiscardListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EliteLeagueDiscardListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.startRatedGame();
    }
}
