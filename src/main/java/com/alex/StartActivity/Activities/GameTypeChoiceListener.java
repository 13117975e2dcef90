/*
 * Stores the picked game type, saves the settings and refreshes both the game type and first move
 * buttons.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Game type picker: the row is the GameType; the first move choices depend on it.
 */
class GameTypeChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    GameTypeChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.GameType = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateGameTypeButton();
        // This refresh comes after GameType is stored, so the first move button shows the choices
        // for the new type.
        activity.updateFirstMoveButton();
        dialog.dismiss();
    }
}
