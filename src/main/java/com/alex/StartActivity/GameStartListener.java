package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.messages.HelloMessage;

/**
 * Start button of the end dialog. In online mode, flag decides between leaving the online room
 * and restarting.
 */
class GameStartListener implements View.OnClickListener {
  final GameActivity activity;
  final AlertDialog dialog;
  final boolean flag;

  GameStartListener(GameActivity activity, AlertDialog dialog, boolean flag) {
    this.activity = activity;
    this.dialog = dialog;
    this.flag = flag;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppState.sound.playMenuClick();
    // stopTimers always runs first, whichever path follows.
    activity.stopTimers();
    // Online mode messages the peer first: HelloMessage before leaving the room; on a restart
    // onStop sends the AckMessage.
    if (GameStatus.isOnline()) {
      if (flag && activity.surrenderAllowed) {
        AppState.connection.send(new HelloMessage());
        activity.finishOnlineGame(false);
      } else {
        activity.restartActivity();
      }
    } else {
      activity.goToPreGameMenu();
    }
  }
}
