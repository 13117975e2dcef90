/*
 * Answers an opponent's standoff offer with yes, first locally and then over the messenger.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStandoffMessage;

/**
 * Accepts the opponent's standoff offer: the game ends drawn on both sides.
 */
class StandoffAcceptListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    StandoffAcceptListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // onStandoff runs on this side before the positive answer (true) is sent to the opponent.
        activity.onStandoff();
        GameState.Sound.playMenuClick();
        // This is the reply the offering side waits for after sending its own standoff request.
        GameState.Messenger.sendMessage(new MPResponseStandoffMessage(true));
    }
}
