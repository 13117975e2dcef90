/*
 * Runs on the Timer's thread and posts each tick to the activity's UI thread as a
 * TimerTickRunnable.
 */
package com.alex.StartActivity;

import java.util.TimerTask;

class StandoffTimerTask extends TimerTask
{
final GameActivity activity;

StandoffTimerTask(final GameActivity screen)
{
activity = screen;
}

@Override
public void run()
{
activity.runOnUiThread(new TimerTickRunnable(this));
}
}
