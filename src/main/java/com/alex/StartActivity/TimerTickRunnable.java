package com.alex.StartActivity;

class TimerTickRunnable implements Runnable
{
final GameTimerTask2 timerTask;

TimerTickRunnable(final GameTimerTask2 task)
{
timerTask = task;
}

@Override
public void run()
{
// At 0 the turn end is requested, and the count still drops to -1. Ticks do nothing while the
// timer is disabled.
if (timerTask.activity.isTimerEnabled())
    {
    if (timerTask.activity.standoffSeconds == 0)timerTask.activity.requestEndTurn(false);
    timerTask.activity.standoffSeconds--;
    timerTask.activity.refreshViews();
    }
}
}
