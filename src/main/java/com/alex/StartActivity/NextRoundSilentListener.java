/*
 * Closes its dialog, plays the menu click and sends ToggleMessage(false) over the shared
 * connection. Unlike NextRoundListener, it leaves the turn timer running.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.ToggleMessage;

class NextRoundSilentListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    NextRoundSilentListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppState.sound.playMenuClick();
        AppState.connection.send(new ToggleMessage(false));
    }
}
