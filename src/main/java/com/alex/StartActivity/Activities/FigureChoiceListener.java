/*
 * Stores the picked figure set, rebuilds the board and background thumbs with it, and shows that
 * set's preview on the board button.
 */
package com.alex.StartActivity.Activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Figures picker: the row is FiguresId. The other two previews show the figures, so they are rebuilt.
 */
class FigureChoiceListener implements DialogInterface.OnClickListener {
    final PreGameMenuActivity activity;

    FigureChoiceListener(PreGameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.FiguresId = which;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        // FiguresId is set before these reloads so the thumbs are drawn with the new figures.
        activity.loadBoardThumbs();
        activity.loadBackgroundThumbs();
        // The key is the figureIds entry for the row turned into text, the same kind of key
        // FigureBinder looks up; for example, an id of 7 is looked up as "7".
        activity.boardPreview = (Bitmap) activity.figureBitmaps.get(GameState.figureIds[which] + "");
        activity.applyBoardPreview();
        dialog.dismiss();
    }
}
