package com.alex.StartActivity.Activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Rules picker: the row is GameRules; row 0, the own rules, opens their screen.
 */
class RulesChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    RulesChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.GameRules = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateRulesButton();
        dialog.dismiss();
        if (which == 0) {
            // Cleared so the onPause that follows keeps the music playing into the rules screen.
            activity.resumed = false;
            Intent intent = new Intent();
            intent.setClass(activity.getBaseContext(), SetRulesActivity.class);
            activity.startActivity(intent);
        }
    }
}
