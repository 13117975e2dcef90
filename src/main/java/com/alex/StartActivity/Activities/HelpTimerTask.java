package com.alex.StartActivity.Activities;

/**
 * Counts down the opponent's move time each second on the UI thread. When it has run out the game
 * is won on time.
 */
class HelpTimerTask implements Runnable {
    final GameActivity activity;

    HelpTimerTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::tick);
    }

    void tick() {
        if (activity.isTimedGame()) {
            if (activity.helpTimeRemain == 0) {
                activity.finishByTech(false);
            }
            activity.helpTimeRemain--;
            activity.updatePanels();
        }
    }
}
