/*
 * Stores the picked first-move option, saves the settings and refreshes the first-move button.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * First move picker: the row is FirstMove (2 = random).
 */
class FirstMoveChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    FirstMoveChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // The row index is stored as is, so the picker's rows must stay in the order of the
        // FirstMove values.
        GameState.GlobalSettings.FirstMove = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateFirstMoveButton();
        dialog.dismiss();
    }
}
