/*
 * Dismisses its dialog and plays the menu click, leaving the statistics unchanged, while
 * StatisticsResetListener clears and saves them.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class StatisticsCancelListener implements android.view.View.OnClickListener {
  final StatisticsPage page;
  final AlertDialog dialog;

  StatisticsCancelListener(StatisticsPage page, AlertDialog dialog) {
    this.page = page;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppState.sound.playMenuClick();
  }
}
