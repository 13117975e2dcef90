package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;

class QuitGameListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;

    QuitGameListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppState.sound.playMenuClick();
        dialog.dismiss();
        // finish() only schedules teardown, so the steps below still run on this activity's
        // fields.
        activity.finish();
        activity.resultShown = false;
        // onStop tells the opponent that this screen left.
        activity.stopTimers();

        // Online games restart the activity; all others go back to the pre-game menu.
        if (GameStatus.isOnline()) {
            activity.restartActivity();
        } else {
            activity.goToPreGameMenu();
        }
    }
}
