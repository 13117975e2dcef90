package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.ResetMessage;

class GameSecondFlagListener implements View.OnClickListener {
  final GameActivity activity;
  final AlertDialog dialog;

  GameSecondFlagListener(GameActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppState.sound.playMenuClick();
    // stopRequested is set before the ResetMessage is sent and acceptsStopTimerAnswer after it, so both end up
    // true.
    activity.stopRequested = true;
    AppState.connection.send(new ResetMessage());
    activity.acceptsStopTimerAnswer = true;
  }
}
