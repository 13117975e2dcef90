/*
 * Turns the picked row of the country list into a flag code, saves it and refreshes the flag and
 * background of the main menu.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

import java.util.List;
import java.util.Map;

/**
 * Country picker: the rows are sorted by name, so each row's "flagIndex" finds its flag code,
 * which becomes CountryShortName.
 */
class FlagSelectListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;
    final List<Map<String, ?>> data;
    final String[] flags;

    FlagSelectListener(MainMenuActivity activity, List<Map<String, ?>> data, String[] flags) {
        this.activity = activity;
        this.data = data;
        this.flags = flags;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // The row's flagIndex is stored as a string and parsed before it indexes flags; for
        // example, row 0 holding "12" stores flags[12]. A value that is not a number throws
        // NumberFormatException.
        GameState.GlobalSettings.CountryShortName = flags[Integer.parseInt((String) data.get(which).get("flagIndex"))];
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateFlagAndBackground();
        dialog.dismiss();
    }
}
