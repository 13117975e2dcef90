/*
 * Confirms the reset on the offline statistics screen by clearing the shared local statistics in
 * place, saving them, and refilling the screen's table.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Statistics;

/**
 * Yes button of the reset dialog: zeroes every row, saves and redraws the table.
 */
class ResetStatsYesListener implements View.OnClickListener {
    final StatisticsOfflineActivity activity;
    final AlertDialog dialog;

    ResetStatsYesListener(StatisticsOfflineActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameState.Sound.playMenuClick();
        dialog.dismiss();
        // Each row is walked by its own length, so rows of different lengths are all cleared. The
        // arrays stay in place, so anything holding a reference to Stats sees zeros.
        for (int i = 0; i < GameState.LocalStats.Stats.length; i++) {
            for (int j = 0; j < GameState.LocalStats.Stats[i].length; j++) {
                GameState.LocalStats.Stats[i][j] = 0;
            }
        }
        // The zeroed counts are written through the base context; fillStatsTable then rebuilds the
        // table from them.
        Statistics.saveStatistics(activity.getBaseContext(), GameState.LocalStats);
        activity.fillStatsTable();
    }
}
