/*
 * Handles a row pick in the board list. It stores and saves BoardId, rebuilds the figure and
 * background thumbnails, then sets the board preview from the board cache.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Board picker: the row is BoardId. The other two previews show the board, so they are rebuilt.
 */
class BoardChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    BoardChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.BoardId = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        activity.loadFigureThumbs();
        activity.loadBackgroundThumbs();
        // boardIds[which] + "" is the text key the board cache uses; for example, row 2 looks up
        // the entry for boardIds[2].
        activity.boardPreview = (Bitmap) activity.boardBitmaps.get(GameState.boardIds[which] + "");
        activity.applyBoardPreview();
        dialog.dismiss();
    }
}
