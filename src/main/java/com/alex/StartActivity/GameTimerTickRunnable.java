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
      // When ticksLeft is zero, the turn end is requested before the decrement and view refresh.
      if (task.activity.ticksLeft == 0) {
        task.activity.requestEndTurn(true);
      }
      task.activity.ticksLeft--;
      task.activity.refreshViews();
    }
  }
}
