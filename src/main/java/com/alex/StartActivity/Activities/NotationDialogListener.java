/*
 * Handles a tap on a row of the notation list dialog opened from the settings screen, and updates
 * the shared settings that other screens read.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Notation picker: the row index becomes NotationType, saved before the button is relabelled.
 */
class NotationDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    NotationDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        // which is the zero-based row of the tapped item and is stored unchecked, so the dialog's
        // item list fixes which values can arrive.
        GameState.GlobalSettings.NotationType = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.updateNotationButton();
        dialog.dismiss();
    }
}
