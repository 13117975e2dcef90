/*
 * Plays the menu click, dismisses its dialog and then restarts the activity through
 * restartActivity.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

class MainMenuListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    MainMenuListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppState.sound.playMenuClick();
        dialog.dismiss();
        activity.restartActivity();
    }
}
