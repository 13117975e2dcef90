/*
 * Clears the statistics for every row, saves the cleared table and refills the page's table from
 * it.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.SdStats;

class StatisticsResetListener implements View.OnClickListener {
  final StatisticsPage page;
  final AlertDialog dialog;

  StatisticsResetListener(StatisticsPage page, AlertDialog dialog) {
    this.page = page;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AppState.sound.playMenuClick();
    dialog.dismiss();
    // Only the first three columns of each row are zeroed, so each row needs at least three
    // entries.
    for (int i = 0; i < AppState.sdStats.stats.length; i++) {
      AppState.sdStats.stats[i][0] = 0;
      AppState.sdStats.stats[i][1] = 0;
      AppState.sdStats.stats[i][2] = 0;
    }
    // The save comes before fillTable, so the table is refilled after the cleared values are
    // stored.
    SdStats.save(page.getBaseContext(), AppState.sdStats);
    page.fillTable();

  }
}
