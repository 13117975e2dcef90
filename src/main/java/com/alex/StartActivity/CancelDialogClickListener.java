package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.helper;
import static com.alex.StartActivity.checkers.AppState.settings;

class CancelDialogClickListener implements View.OnClickListener
{
final GameActivity activity;
final AlertDialog dialog;

CancelDialogClickListener(final GameActivity screen, final AlertDialog dlg)
{
activity = screen;
dialog = dlg;
}

/**
 * Both pending flags are cleared before finishRound books this side's win (code 2 in the giveaway
 * room, 101), and the dialog is dismissed first.
 */
@Override
public void onClick(View v)
   {
   dialog.dismiss();
   activity.cheatDialogShown = false;
   helper.playMenuClick();
   activity.newGameStarted = false;
   activity.finishRound(settings.lastLevel == 101 ? 2 : 1, false, false);
   }
}
