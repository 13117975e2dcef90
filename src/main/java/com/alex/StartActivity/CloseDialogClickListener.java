/*
 * Plays the menu click, then dismisses the given dialog; the stored activity is kept but not read
 * by the click handler.
 */
package com.alex.StartActivity;

import android.app.Dialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.sound;

class CloseDialogClickListener implements View.OnClickListener
{
final GameActivity activity;
final Dialog dialog;

CloseDialogClickListener(final GameActivity screen, final Dialog dlg)
{
activity = screen;
dialog = dlg;
}

@Override
public void onClick(View v)
{
sound.playMenuClick();
dialog.dismiss();
}
}
