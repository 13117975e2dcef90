/*
 * Stores the picked item index as playerOne, saves the settings and refreshes the rules button.
 * Picking item 0 also opens the own rules page.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;
import android.content.Intent;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class PreGameModeListener implements DialogInterface.OnClickListener {
  final PreGameMenu_Page page;

  PreGameModeListener(PreGameMenu_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    AppState.settings.playerOne = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.refreshRulesButton();
    dialog.dismiss();
    // The check reads the stored setting after the dialog is dismissed, so item 0 opens
    // OwnRules_Page and any other item stays on this page.
    if (AppState.settings.playerOne == 0) {
      page.resumed = false;
      Intent i = new Intent();
      i.setClass(page.getBaseContext(), OwnRules_Page.class);
      page.startActivity(i);
    }
  }

}
