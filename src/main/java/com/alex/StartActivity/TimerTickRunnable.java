/*
 * On the UI thread, while the activity's timer is enabled, lowers standoffSeconds by one per tick
 * and redraws; at zero, finishByTimeout(false) is called before the decrement.
 */
package com.alex.StartActivity;

class TimerTickRunnable implements Runnable
{
final StandoffTimerTask timerTask;

TimerTickRunnable(final StandoffTimerTask task)
{
timerTask = task;
}

@Override
public void run()
{
if (timerTask.activity.isTimerEnabled())
    {
    if (timerTask.activity.standoffSeconds == 0)timerTask.activity.finishByTimeout(false);
    timerTask.activity.standoffSeconds--;
    timerTask.activity.refreshViews();
    }
}
}
