/*
 * Click handler that dismisses its dialog, plays the menu click and flips the shared vibrate
 * setting in AppState.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

class ChatToggleListener implements View.OnClickListener {

    final GameActivity activity;
    final AlertDialog dialog;
    final Button button;

    ChatToggleListener(GameActivity activity, AlertDialog dialog, Button button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppState.sound.playMenuClick();
        AppState.settings.vibrate = !AppState.settings.vibrate;
        // Saving right after the flip keeps the stored settings in step with the in-memory value.
        Settings.save(activity.getBaseContext(), AppState.settings);
        // The label follows the new value: chat_off when vibrate is now true, chat_on when it is
        // false.
        button.setText(AppState.settings.vibrate ? activity.getString(R.string.chat_off) : activity.getString(R.string.chat_on));
    }
}
