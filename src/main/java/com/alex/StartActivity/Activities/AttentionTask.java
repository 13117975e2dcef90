package com.alex.StartActivity.Activities;

/**
 * Refreshes the panels on the UI thread every half second, while no move is being shown.
 */
class AttentionTask implements Runnable {
    final GameActivity activity;

    AttentionTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::refresh);
    }

    void refresh() {
        if (!activity.gameView.isAnimating()) {
            activity.updatePanels();
        }
    }
}
