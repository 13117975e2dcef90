/*
 * Passes a click on the flag in the opponent's profile to the game screen's ClickOnFlag, without a
 * click sound.
 */
package com.alex.StartActivity.Activities;

import android.view.View;

/**
 * Profile: the opponent's country.
 */
class ProfileFlagClickListener implements View.OnClickListener {
    final GameActivity activity;

    ProfileFlagClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.ClickOnFlag();
    }
}
