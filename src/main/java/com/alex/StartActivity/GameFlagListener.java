package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.HeaderMessage;

class GameFlagListener implements View.OnClickListener {
  final GameActivity activity;
  final AlertDialog dialog;

  GameFlagListener(GameActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppState.sound.playMenuClick();
    // standoffRequested is set before the message is sent and acceptsStandoffAnswer after it, so both are true
    // once the click completes.
    activity.standoffRequested = true;
    AppState.connection.send(new HeaderMessage());
    activity.acceptsStandoffAnswer = true;
  }
}
