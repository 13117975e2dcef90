/*
 * Stores the picked item index as playerTwo, refreshes the first move button, then saves the
 * settings and closes the dialog. Unlike the other pre-game listeners, the refresh here comes
 * before the save.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class PreGamePlayerTwoListener implements DialogInterface.OnClickListener {
  final PreGameMenu_Page page;

  PreGamePlayerTwoListener(PreGameMenu_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.playerTwo = which;
    page.refreshFirstMoveButton();
    Settings.save(page.getBaseContext(), AppState.settings);
    dialog.dismiss();
  }

}
