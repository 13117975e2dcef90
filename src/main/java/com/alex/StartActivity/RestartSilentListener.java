/*
 * Closes its dialog, plays the menu click and sends FlagMessage(false) on the shared connection.
 * Unlike RestartWithSoundListener, it does no local standoff handling.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.FlagMessage;

class RestartSilentListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    RestartSilentListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppState.sound.playMenuClick();
        AppState.connection.send(new FlagMessage(false));
    }
}
