/*
 * Dismisses its dialog and plays the menu click, leaving the page as it was, unlike
 * MainMenuOkListener, which exits the app.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class MainMenuCancelListener implements View.OnClickListener {
  final MainMenuPage page;
  final AlertDialog dialog;

  MainMenuCancelListener(MainMenuPage page, AlertDialog dialog) {
    this.page = page;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppState.sound.playMenuClick();
  }
}
