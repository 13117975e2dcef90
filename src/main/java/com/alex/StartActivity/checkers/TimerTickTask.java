/*
 * Timer task that passes each tick to the task field of its owning RepeatingTimer, reading that
 * field on every run.
 */
package com.alex.StartActivity.checkers;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
    final RepeatingTimer owner;

    TimerTickTask(RepeatingTimer owner) {
        this.owner = owner;
    }

    public void run() {
        owner.task.run();
    }
}
