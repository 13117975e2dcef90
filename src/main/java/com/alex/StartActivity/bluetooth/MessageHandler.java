/*
 * Decodes the byte buffer of each message into a Message2 and passes it to the listener of the
 * manager. The message is dropped if decoding throws or no listener is set.
 */
package com.alex.StartActivity.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.alex.StartActivity.messages.Message2;

class MessageHandler extends Handler {

	final BluetoothManager manager;

	MessageHandler(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			byte[] buffer = (byte[]) msg.obj;
			Message2 message = Message2.deserialize(buffer);
			if (manager.listener != null) {
				manager.listener.onMessage(message);
			}
		} catch (Exception e) {
		}
	}

}
