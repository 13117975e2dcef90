/*
 * Refuses an opponent's request to stop the move timers: it dismisses the dialog, plays the click
 * and sends a negative reply.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStopTimerMessage;

/**
 * Declines the opponent's request to stop the move timers.
 */
class StopTimerDiscardListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    StopTimerDiscardListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        // false tells the requesting side the timers keep running; nothing changes locally.
        GameState.Messenger.sendMessage(new MPResponseStopTimerMessage(false));
    }
}
