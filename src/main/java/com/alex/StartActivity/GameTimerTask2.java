package com.alex.StartActivity;

import java.util.TimerTask;

class GameTimerTask2 extends TimerTask
{
final GameActivity activity;

GameTimerTask2(final GameActivity screen)
{
activity = screen;
}

@Override
public void run()
{
// TimerTask runs off the UI thread, so the tick is posted to it.
activity.runOnUiThread(new TimerTickRunnable(this));
}
}
