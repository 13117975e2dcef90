/*
 * Timer task whose run, on the timer's thread, posts a new CheckRunnable to the activity's UI
 * thread on each tick.
 */
package com.alex.StartActivity;

import java.util.TimerTask;

class CheckTask extends TimerTask {

    final GameActivity activity;

    CheckTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CheckRunnable(this));
    }
}
