/*
 * Plays the back sound instead of the menu click and dismisses its dialog; no game state changes.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class ResumeDialogListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    ResumeDialogListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppState.sound.playBack();
        dialog.dismiss();
    }
}
