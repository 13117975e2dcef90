package com.alex.StartActivity.Activities;

import java.util.TimerTask;

/**
 * Once, a while after the game started: asks the opponent again for its picture if none came.
 */
class RequestAvatarTask extends TimerTask {
    final GameActivity activity;

    RequestAvatarTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(activity::requestOpponentAvatar);
    }
}
