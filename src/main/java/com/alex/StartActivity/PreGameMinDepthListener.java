/*
 * Stores the picked item index as minDepth, saves all settings, then refreshes the difficulty
 * button and closes the dialog, so item 1 stores minDepth 1.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class PreGameMinDepthListener implements DialogInterface.OnClickListener {
  final PreGameMenu_Page page;

  PreGameMinDepthListener(PreGameMenu_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.minDepth = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.refreshDiffButton();
    dialog.dismiss();
  }

}
