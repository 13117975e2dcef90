package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.helper;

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
 * Both pending flags are cleared before finishRound(1, false, false), and the dialog is dismissed
 * first.
 */
@Override
public void onClick(View v)
   {
   dialog.dismiss();
   activity.cheatDialogShown = false;
   helper.playMenuClick();
   activity.newGameStarted = false;
   activity.finishRound(1, false, false);
   }
}
