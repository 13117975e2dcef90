package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.sound;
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
 * Both pending flags are cleared before finishRound books this side's win (code 1 in the checkers
 * rooms, 100 and 102, code 2 in every other game), and the dialog is dismissed first.
 */
@Override
public void onClick(View v)
   {
   dialog.dismiss();
   activity.cheatDialogShown = false;
   sound.playMenuClick();
   activity.newGameStarted = false;
   activity.finishRound(settings.lastLevel == 100 || settings.lastLevel == 102 ? 1 : 2, false, false);
   }
}
