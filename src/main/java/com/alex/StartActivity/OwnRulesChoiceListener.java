package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class OwnRulesChoiceListener implements DialogInterface.OnClickListener {
  final OwnRules_Page page;

  OwnRulesChoiceListener(OwnRules_Page page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.sound.playMenuClick();
    // The item index becomes preset.depth, the board size. It is saved before the button refresh,
    // so the stored and shown values agree.
    AppState.settings.preset.depth = which;
    Settings.save(page.getBaseContext(), AppState.settings);
    page.refreshBoardSizeButton();
    dialog.dismiss();
  }

}
