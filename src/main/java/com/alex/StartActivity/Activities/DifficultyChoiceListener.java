/*
 * Handles a row pick in the difficulty list. The index is stored as MaxDeepLevel, saved, and the
 * difficulty button is updated.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Difficulty picker: the row is MaxDeepLevel.
 */
class DifficultyChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    DifficultyChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // The row index is used directly as the level, so row 0 gives level 0, and the list's row
        // order has to follow the levels.
        GameState.GlobalSettings.MaxDeepLevel = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateDifficultyButton();
        dialog.dismiss();
    }
}
