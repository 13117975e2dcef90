/*
 * Handles a tap on a row of the room list dialog in the game screen's online lobby, and writes the
 * choice into the shared settings.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Online lobby: the chosen room, stored at once.
 */
class OnlineRoomSelectListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    OnlineRoomSelectListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // which is the zero-based row and is stored as the room number without checks, so row
        // order must match the room numbering.
        GameState.GlobalSettings.OnlineRoomNumber = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateRoomButton();
        dialog.dismiss();
    }
}
