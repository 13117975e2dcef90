/*
 * Confirms the main menu dialog: it plays the click, dismisses the dialog, and only after that
 * asks the page to exit the app.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class MainMenuOkListener implements View.OnClickListener {
  final MainMenuPage page;
  final AlertDialog dialog;

  MainMenuOkListener(MainMenuPage page, AlertDialog dialog) {
    this.page = page;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AppState.sound.playMenuClick();
    dialog.dismiss();
    page.exitApp();
  }
}
