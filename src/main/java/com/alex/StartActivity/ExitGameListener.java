/*
 * Plays the menu click and closes its dialog, then opens the activity's send-message dialog, so
 * the second dialog opens only after the first is dismissed.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class ExitGameListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    ExitGameListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppState.sound.playMenuClick();
        dialog.dismiss();
        activity.showSendMessageDialog();
    }
}
