/*
 * Flips IsChatEnabled in the global settings and saves them. It then relabels the button passed in
 * so the label names the action that would undo the new state.
 */
package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;

/**
 * In-game menu: switches the chat on or off and relabels its button.
 */
class ChatModeListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;
    final Button button;

    ChatModeListener(GameActivity activity, AlertDialog dialog, Button button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        GameState.GlobalSettings.IsChatEnabled = !GameState.GlobalSettings.IsChatEnabled;
        Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
        // The label shows the opposite of the state: with chat now enabled it reads chat_off, and
        // with chat disabled it reads chat_on.
        button.setText(GameState.GlobalSettings.IsChatEnabled ? activity.getString(R.string.chat_off)
                : activity.getString(R.string.chat_on));
    }
}
