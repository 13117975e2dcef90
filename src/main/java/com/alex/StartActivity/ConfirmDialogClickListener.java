/*
 * Confirms leaving: after the click sound and dismissing the dialog, a classic game
 * (GameStatus.isClassic) leaves the room through the activity, and any other game returns to the
 * main screen.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.GameStatus;

import static com.alex.StartActivity.checkers.AppState.sound;

class ConfirmDialogClickListener implements View.OnClickListener
{
final GameActivity activity;
final AlertDialog dialog;

ConfirmDialogClickListener(final GameActivity screen, final AlertDialog dlg)
{
activity = screen;
dialog = dlg;
}

@Override
public void onClick(View v)
{
sound.playMenuClick();
dialog.dismiss();
if (GameStatus.isClassic())activity.leaveRoom();
                      else activity.leaveToMainScreen();
}
}
