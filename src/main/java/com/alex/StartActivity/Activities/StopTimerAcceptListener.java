/*
 * Agrees to an opponent's request to stop the move timers, first locally and then by reply.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStopTimerMessage;

/**
 * Accepts the opponent's request to stop the move timers.
 */
class StopTimerAcceptListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    StopTimerAcceptListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // onTimerStopped runs on this side before the agreeing answer (true) is sent.
        activity.onTimerStopped();
        GameState.Sound.playMenuClick();
        // This is the answer the requesting side is waiting for after its own stop-timer request.
        GameState.Messenger.sendMessage(new MPResponseStopTimerMessage(true));
    }
}
