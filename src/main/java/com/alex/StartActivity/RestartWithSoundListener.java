/*
 * Closes its dialog, runs the activity's standoff-request handling locally, plays the menu click,
 * and only then sends FlagMessage(true) over the shared connection.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.FlagMessage;

class RestartWithSoundListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    RestartWithSoundListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.handleStandoffRequest();
        AppState.sound.playMenuClick();
        AppState.connection.send(new FlagMessage(true));
    }
}
