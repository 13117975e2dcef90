/*
 * Answers an opponent's standoff offer with no: it dismisses the dialog, plays the click and sends
 * a negative reply.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStandoffMessage;

/**
 * Declines the opponent's standoff offer; the game goes on.
 */
class StandoffDiscardListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    StandoffDiscardListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        // false tells the offering side the offer was declined. Nothing changes locally, so play
        // continues.
        GameState.Messenger.sendMessage(new MPResponseStandoffMessage(false));
    }
}
