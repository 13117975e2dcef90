/*
 * Declines the prompt: dismisses the dialog, clears the activity's cheatDialogShown flag, then
 * plays the menu click, and changes nothing else in the game.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.sound;

class DeclineDialogClickListener implements View.OnClickListener
{
final GameActivity activity;
final AlertDialog dialog;

DeclineDialogClickListener(final GameActivity screen, final AlertDialog dlg)
{
activity = screen;
dialog = dlg;
}

@Override
public void onClick(View v)
   {
   dialog.dismiss();
   activity.cheatDialogShown = false;
   sound.playMenuClick();
   }
}
