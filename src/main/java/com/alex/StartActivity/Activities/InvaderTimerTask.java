package com.alex.StartActivity.Activities;

/**
 * Counts down this side's move time each second on the UI thread. When it has run out the game is
 * lost on time.
 */
class InvaderTimerTask implements Runnable {
    final GameActivity activity;

    InvaderTimerTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::tick);
    }

    void tick() {
        if (activity.isTimedGame()) {
            if (activity.invaderTimeRemain == 0) {
                activity.finishByTech(true);
            }
            activity.invaderTimeRemain--;
            activity.updatePanels();
        }
    }
}
