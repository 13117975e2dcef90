/*
 * Runs on the timer's thread at each tick and posts the tick work to the UI thread.
 */
package com.alex.StartActivity;

import java.util.TimerTask;

class GameTimerTask
  extends TimerTask {
  final GameActivity activity;

  GameTimerTask(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new GameTimerTickRunnable(this));
  }

}
