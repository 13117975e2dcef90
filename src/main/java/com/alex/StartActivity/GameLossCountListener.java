/*
 * Stores the picked item index as the loss count, saves all settings, then refreshes the rule
 * button and closes the dialog, so item 3 stores lossCount 3.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class GameLossCountListener implements DialogInterface.OnClickListener {
  final GameActivity activity;

  GameLossCountListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.lossCount = which;
    Settings.save(activity.getBaseContext(), AppState.settings);
    activity.updateRuleButton();
    dialog.dismiss();
  }
}
