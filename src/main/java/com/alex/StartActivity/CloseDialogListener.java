/*
 * Dismisses its dialog and plays the menu click; it changes no game state and no settings.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class CloseDialogListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    CloseDialogListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppState.sound.playMenuClick();
    }
}
