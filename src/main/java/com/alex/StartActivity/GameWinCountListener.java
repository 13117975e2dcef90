/*
 * Stores the picked item index as the win count, saves all settings, then refreshes the room
 * button and closes the dialog, so item 2 stores winCount 2.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class GameWinCountListener implements DialogInterface.OnClickListener {
  final GameActivity activity;

  GameWinCountListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.winCount = which;
    Settings.save(activity.getBaseContext(), AppState.settings);
    activity.updateRoomButton();
    dialog.dismiss();
  }
}
