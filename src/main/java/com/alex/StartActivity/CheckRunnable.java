/*
 * Runs on the UI thread when CheckTask posts it, and refreshes the game views only while no move
 * animation is in progress.
 */
package com.alex.StartActivity;

class CheckRunnable implements Runnable {

    final CheckTask task;

    CheckRunnable(CheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.activity.board.isMoveAnimating()) {
            task.activity.refreshViews();
        }
    }
}
