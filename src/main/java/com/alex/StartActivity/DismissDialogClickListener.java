/*
 * On any click, plays the menu click and dismisses the alert dialog; the stored activity reference
 * is never read here.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import static com.alex.StartActivity.checkers.AppState.sound;

class DismissDialogClickListener implements View.OnClickListener
{
final GameActivity activity;
final AlertDialog dialog;

DismissDialogClickListener(final GameActivity screen, final AlertDialog dlg)
{
activity = screen;
dialog = dlg;
}

@Override
public void onClick(View v){sound.playMenuClick();dialog.dismiss();}
}
