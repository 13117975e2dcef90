/*
 * Stores the picked item index as lastLevel and saves all settings. It then refreshes both the
 * game type button and the first move button before closing. Item 2 stores lastLevel 2.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class PreGameLastLevelListener implements DialogInterface.OnClickListener {
  final PreGameMenu_Page page;

  PreGameLastLevelListener(PreGameMenu_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.lastLevel = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.refreshGameTypeButton();
    page.refreshFirstMoveButton();
    dialog.dismiss();
  }

}
