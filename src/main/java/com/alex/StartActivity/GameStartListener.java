package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.messages.HelloMessage;

/**
 * End-game button of the in-game menu. In online mode, surrender decides between giving up the game
 * and restarting.
 */
class GameStartListener implements View.OnClickListener {
  final GameActivity activity;
  final AlertDialog dialog;
  final boolean surrender;

  GameStartListener(GameActivity activity, AlertDialog dialog, boolean surrender) {
    this.activity = activity;
    this.dialog = dialog;
    this.surrender = surrender;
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
      if (surrender && activity.surrenderAllowed) {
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
