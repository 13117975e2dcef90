/*
 * Stores the picked item index as timeLimit, saves all settings, then refreshes the color button
 * and closes the dialog, so item 4 stores timeLimit 4.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class PreGameTimeLimitListener implements DialogInterface.OnClickListener {
  final PreGameMenu_Page page;

  PreGameTimeLimitListener(PreGameMenu_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.timeLimit = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.refreshColorButton();
    dialog.dismiss();
  }

}
