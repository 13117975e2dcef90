/*
 * Owns the streams of one connected Bluetooth socket. run reads into a buffer in a loop and hands
 * each read to the MessageHandler of the manager; write sends raw bytes; close releases the
 * streams and the socket. The server side first sends a RecordMessage carrying the version name
 * and last level. Any read exception ends the loop and closes everything, including the one that
 * close itself causes.
 */
package com.alex.StartActivity.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.RecordMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ConnectedThread extends Thread {
	private BluetoothSocket socket = null;
	private InputStream input;
	private OutputStream output;
	final BluetoothManager manager;
	boolean server = false;

	public ConnectedThread(BluetoothManager manager, BluetoothSocket socket,
			boolean server) {
		this.manager = manager;
		InputStream input = null;
		OutputStream output = null;
		this.server = false;
		this.socket = socket;
		this.server = server;
		try {
			input = socket.getInputStream();
			output = socket.getOutputStream();
		} catch (IOException e) {

		}
		// If getting the streams failed, they stay null: the first read throws and ends run, and
		// writes fail silently.
		this.input = input;
		this.output = output;
	}

	/**
	 * Each resource is closed on its own and then nulled, so a second call does nothing.
	 */
	public void close() {
		if (this.input != null) {
			try {
				this.input.close();
			} catch (Exception e) {
			}
			this.input = null;
		}

		if (this.output != null) {
			try {
				this.output.close();
			} catch (Exception e) {
			}
			this.output = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
			socket = null;
		}
	}

	public void write(byte[] packet) {
		try {
			output.write(packet);
		} catch (Exception e) {

		}

	}

	@Override
	public void run() {
		// One 1024-byte buffer serves every read; the handler runs synchronously, so each read is
		// decoded before the next one overwrites it.
		byte[] buffer = new byte[1024];

		int bytes;
		if (server) {
			manager.send(new RecordMessage(AppState.versionName,
					AppState.settings.lastLevel, null));
		}

		while (true) {
			try {
				bytes = input.read(buffer);
				Message msg = new Message();
				msg.obj = buffer;
				msg.arg1 = bytes;
				manager.messageHandler.handleMessage(msg);
			} catch (Exception e) {
				break;
			}
		}
		close();
	}
}
