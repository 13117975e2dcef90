package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPRequestStandoffMessage;

/**
 * In-game menu: offers the opponent a standoff; the answer is awaited from then on.
 */
class RequestStandoffListener implements View.OnClickListener {
    final GameActivity activity;
    final AlertDialog dialog;

    RequestStandoffListener(GameActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        GameState.Sound.playMenuClick();
        activity.standoffRequested = true;
        GameState.Messenger.sendMessage(new MPRequestStandoffMessage());
        // standoffAnswerExpected lets IncomingMessageTask take the answer (type 9).
        activity.standoffAnswerExpected = true;
    }
}
