/*
 * Runs a Runnable again and again on a java.util.Timer background thread, every period
 * milliseconds, until stop cancels it; each start builds a fresh Timer.
 */
package com.alex.StartActivity.checkers;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer {
    int period;
    Timer timer;
    Runnable task;

    public RepeatingTimer(Runnable task, int time) {
        this.task = task;
        this.period = time;
    }

    public void start() {
        timer = new Timer();
        TimerTask tt = new TimerTickTask(this);


        // The first run also waits one period: with time 500 the task fires at 500, 1000, 1500 ms
        // and so on.
        timer.schedule(tt, period, period);
    }

    public void stop() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {

        }
    }
}
