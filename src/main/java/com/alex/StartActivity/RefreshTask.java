/*
 * Timer task that posts a new RefreshRunnable to the activity's UI thread on each timer tick.
 */
package com.alex.StartActivity;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final GameActivity activity;

    RefreshTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
