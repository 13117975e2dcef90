package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * In-game menu: ends a game the standoff count has started on as a standoff.
 */
class EndWithStandoffListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EndWithStandoffListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.finishGame(4);
    }
}
