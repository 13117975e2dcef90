/*
 * Builds one of two dialogs on the given activity and routes every button in them to onClick,
 * which tells the buttons apart by view id. show() inflates the compose layout and keeps its text
 * box, while show(String) shows an incoming message, or the chat-off notice when the message is
 * null. Both methods replace the dialog field, so onClick always dismisses the dialog shown last.
 * A reply dismisses the incoming dialog and opens the compose one. Sending goes through
 * GameState.Messenger as an MPTextMessage.
 */
package com.alex.StartActivity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPTextMessage;
import com.alex.StartActivity.R;

/**
 * Chat with the opponent: show() writes a message, show(String) shows one that came in and offers
 * a reply. A null message means the opponent has the chat switched off.
 */
public class ChatDialog implements View.OnClickListener {
    final Activity activity;
    /**
     * The dialog shown last; each show call overwrites it without dismissing the one before.
     */
    Dialog dialog;
    /**
     * Set only by show(); onClick reads it only for the send button, which exists only in the
     * compose layout.
     */
    EditText text;

    public ChatDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sendmessage, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Keeps the soft keyboard up, so typing can start as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transp_bg);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(activity.getString(R.string.bluetooth_messageforopponent));
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_writemsg);
        text = (EditText) dialog.findViewById(R.id.dialog_edit);
        text.setText("");
        Button send = (Button) dialog.findViewById(R.id.dialog_btn_send);
        send.setText(activity.getString(R.string.bluetooth_sendmessage));
        send.setOnClickListener(this);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
        cancel.setText(activity.getString(R.string.bluetooth_cancel));
        cancel.setOnClickListener(this);
    }

    public void show(String message) {
        // One flag picks the title, the text and the picture, and hides the reply button.
        boolean disabled = message == null;
        dialog = new AlertDialog.Builder(activity).create();
        // The content view is set after show(): an AlertDialog builds its own content when first
        // shown, which would replace this layout.
        dialog.show();
        dialog.setContentView(R.layout.dialog_receivemessage);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(activity.getString(
                disabled ? R.string.multiplayer_game : R.string.bluetooth_messagefromopponent));
        ((TextView) dialog.findViewById(R.id.dialog_msg)).setText(
                disabled ? activity.getString(R.string.chat_disabled) : "\"" + message + "\"");
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(
                disabled ? R.drawable.dlg_chatoff : R.drawable.dlg_new_message);
        Button ok = (Button) dialog.findViewById(R.id.dialog_btn_ok);
        ok.setText(activity.getString(R.string.ok));
        ok.setOnClickListener(this);
        Button reply = (Button) dialog.findViewById(R.id.dialog_btn_response);
        // Without chat only OK remains, so onClick never sees a reply from this dialog.
        if (disabled) {
            reply.setVisibility(View.GONE);
        } else {
            reply.setText(activity.getString(R.string.bluetooth_messageresponse));
            reply.setOnClickListener(this);
        }
    }

    /**
     * Send goes only with some text and keeps the dialog open without; reply writes an answer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btn_send) {
            // With empty text nothing happens and the compose dialog stays open.
            if (text.getText().toString().length() != 0) {
                GameState.Sound.playSend();
                GameState.Messenger.sendMessage(new MPTextMessage(text.getText().toString()));
                dialog.dismiss();
            }
        } else if (id == R.id.dialog_btn_response) {
            GameState.Sound.playMenuClick();
            dialog.dismiss();
            // Replaces the dialog field with the new compose dialog, so its send and cancel
            // buttons dismiss that one.
            show();
        } else {
            // OK and Cancel both land here.
            GameState.Sound.playMenuClick();
            dialog.dismiss();
        }
    }
}
