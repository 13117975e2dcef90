/*
 * Handles a row pick in the menu background list. It stores the index in BackgroundId, saves the
 * settings, then swaps the shown background for the cached bitmap of that row.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.MainMenuPage;

/**
 * Menu background picker: the row is BackgroundId; the button then shows that row's thumbnail.
 */
class BackgroundSelectListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;

    BackgroundSelectListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.BackgroundId = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        // bitmapCache is keyed by image id as text, so "" + backgroundImages[which] forms the key;
        // which must be a valid index of backgroundImages.
        activity.backgroundBitmap = activity.bitmapCache.get("" + MainMenuPage.backgroundImages[which]);
        activity.updateBackground();
        dialog.dismiss();
    }
}
