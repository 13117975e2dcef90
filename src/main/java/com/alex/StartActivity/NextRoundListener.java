/*
 * Closes its dialog, pauses the activity's turn timer, plays the menu click and sends
 * ToggleMessage(true) over the shared connection. NextRoundSilentListener differs by leaving the
 * timer alone and sending false.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.ToggleMessage;

class NextRoundListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    NextRoundListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.pauseTurnTimer();
        AppState.sound.playMenuClick();
        AppState.connection.send(new ToggleMessage(true));
    }
}
