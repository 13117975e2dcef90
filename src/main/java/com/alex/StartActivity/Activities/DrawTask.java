package com.alex.StartActivity.Activities;

import com.alex.StartActivity.Logic.GameState;

/**
 * Redraws the board on the UI thread each tick of the draw timer. With power economy, and no
 * result shown, a board where nothing moves is redrawn only every 100th tick; a tap restarts the
 * count (drawTickCount).
 */
class DrawTask implements Runnable {
    final GameActivity activity;

    DrawTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::redraw);
    }

    void redraw() {
        if (GameState.GlobalSettings.IsPowerEconomy && !activity.isFinishAlertShown) {
            if (activity.gameView.powerEconomy) {
                if (activity.drawTickCount % 100 == 0) {
                    activity.gameView.invalidate();
                }
            } else {
                activity.gameView.invalidate();
            }
            if (activity.drawTickCount == 10000) {
                activity.drawTickCount = 0;
            }
            activity.drawTickCount++;
        } else {
            activity.gameView.invalidate();
        }
    }
}
