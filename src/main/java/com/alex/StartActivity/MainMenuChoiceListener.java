/*
 * Stores the picked item index as maxTime, saves the settings through the page's base context and
 * updates the page background before closing. The index is stored as is, so item 0 gives maxTime
 * 0.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class MainMenuChoiceListener implements DialogInterface.OnClickListener {
  final MainMenuPage page;

  MainMenuChoiceListener(MainMenuPage page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.maxTime = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.updateBackground();
    dialog.dismiss();
  }
}
