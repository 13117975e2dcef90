/*
 * Handles a tap on a row of the rules list dialog in the game screen's online lobby, and writes
 * the choice into the shared settings.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Online lobby: the chosen rules, stored at once.
 */
class OnlineRulesSelectListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    OnlineRulesSelectListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // The zero-based row becomes the rules number unchecked, so the list's row order must
        // match the rules numbering.
        GameState.GlobalSettings.OnlineGameRulesNumber = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateRulesButton();
        dialog.dismiss();
    }
}
