package com.alex.StartActivity;

class GameTimerTickRunnable
  implements Runnable {
  final GameTimerTask task;

  GameTimerTickRunnable(GameTimerTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if (task.activity.isTimerEnabled()) {
      // When turnSeconds is zero, the turn end is requested before the decrement and view refresh.
      if (task.activity.turnSeconds == 0) {
        task.activity.finishByTimeout(true);
      }
      task.activity.turnSeconds--;
      task.activity.refreshViews();
    }
  }
}
