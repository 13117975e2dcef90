package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPRequestStopTimerMessage;

/**
 * In-game menu: asks the opponent to stop the move timers; the answer is awaited from then on.
 */
class RequestStopTimerListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    RequestStopTimerListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.stopTimerRequested = true;
        GameState.Messenger.sendMessage(new MPRequestStopTimerMessage());
        // stopTimerAnswerExpected lets IncomingMessageTask take the answer (type 15).
        activity.stopTimerAnswerExpected = true;
    }
}
