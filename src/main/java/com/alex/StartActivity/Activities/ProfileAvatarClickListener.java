/*
 * Opens the opponent's picture from the profile dialog by passing the click to the game screen.
 */
package com.alex.StartActivity.Activities;

import android.view.View;

/**
 * Profile: the opponent's picture at full size.
 */
class ProfileAvatarClickListener implements View.OnClickListener {
    final GameActivity activity;

    ProfileAvatarClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No click sound is played here, unlike the dialog's other buttons.
        activity.showOpponentAvatar();
    }
}
