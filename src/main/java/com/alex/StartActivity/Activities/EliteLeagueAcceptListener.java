/*
 * Searches the room list for a given variant, stores and saves the matching index as the online
 * room, then starts the rated game.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Multyplayer.OnlineVariants;

/**
 * Accepts the elite league offer: the quick game goes to the elite room when the room list has it.
 */
class EliteLeagueAcceptListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    EliteLeagueAcceptListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        // Every entry is checked; each match overwrites OnlineRoomNumber and saves it, so with
        // duplicates the last one wins, and with no match the stored room is left as it was.
        for (int i = 0; i < OnlineVariants.RoomVariants.length; i++) {
            if (OnlineVariants.RoomVariants[i] == 34) {
                GameState.GlobalSettings.OnlineRoomNumber = i;
                Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
                activity.updateRoomButton();
            }
        }
        // The rated game starts whether or not a matching room was found.
        activity.startRatedGame();
    }
}
