package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * No button of the reset dialog: closes it and leaves the statistics untouched.
 */
class ResetStatsNoListener implements View.OnClickListener {
    final StatisticsOfflineActivity activity;
    final AlertDialog dialog;

    ResetStatsNoListener(StatisticsOfflineActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
    }
}
