/*
 * Handles a row pick in the game background list. The row index is stored and saved, the
 * thumbnails that depend on it are rebuilt, and the board preview is replaced.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Game background picker: the row is GameBgId. The other two previews show the background, so they are rebuilt.
 */
class BackgroundChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    BackgroundChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.GameBgId = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.loadBoardThumbs();
        activity.loadFigureThumbs();
        // The preview cache is keyed by the resource id as text, so gameBgIds[which] + "" turns
        // the row index into that key; which must be a valid index of gameBgIds.
        activity.boardPreview = (Bitmap) activity.backgroundBitmaps.get(GameState.gameBgIds[which] + "");
        activity.applyBoardPreview();
        dialog.dismiss();
    }
}
