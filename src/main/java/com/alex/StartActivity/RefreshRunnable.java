/*
 * Redraws the board on every RefreshTask tick, except while hints are on, no dialog is open and
 * the board is idle.
 */
package com.alex.StartActivity;

import com.alex.StartActivity.checkers.AppState;

class RefreshRunnable implements Runnable {

    final RefreshTask task;

    RefreshRunnable(RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (AppState.settings.showHints && !task.activity.dialogOpen) {
            if (task.activity.board.idle) {
                // Idle redraws happen only when tickCount is a multiple of 100: 200 redraws, and
                // 201 does not.
                if (task.activity.tickCount % 100 == 0) {
                    task.activity.board.invalidate();
                }
            } else {
                task.activity.board.invalidate();
            }
            if (task.activity.tickCount == 10000) {
                task.activity.tickCount = 0;
            }
            task.activity.tickCount++;
        } else {
            task.activity.board.invalidate();
        }
    }
}
