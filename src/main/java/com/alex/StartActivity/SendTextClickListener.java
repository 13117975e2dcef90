/*
 * Sends the field's text as a TextMessage over the shared connection when it is non-empty, playing
 * the send sound first and dismissing the dialog after; an empty field sends nothing and leaves
 * the dialog open.
 */
package com.alex.StartActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alex.StartActivity.messages.TextMessage;

import static com.alex.StartActivity.checkers.AppState.connection;
import static com.alex.StartActivity.checkers.AppState.sound;

class SendTextClickListener implements View.OnClickListener
{
final GameActivity activity;
final EditText textField;
final Dialog dialog;

SendTextClickListener(final GameActivity screen, final EditText text, final Dialog dlg)
{
activity = screen;
textField = text;
dialog = dlg;
}

@Override
public void onClick(View v)
{
if (textField.getText().toString().length() != 0)
    {
    sound.playSend();
    connection.send(new TextMessage(textField.getText().toString()));
    dialog.dismiss();
    }
}
}
