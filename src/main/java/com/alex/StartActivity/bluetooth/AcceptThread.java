/*
 * Listens for one incoming RFCOMM connection under a fixed service name and UUID. It runs a
 * server-side ConnectedThread on the accepted socket on this same thread, and closes the listening
 * socket once that link ends.
 */
package com.alex.StartActivity.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

class AcceptThread extends Thread {
	private final BluetoothServerSocket serverSocket;
	private final String serviceName = "russiancheckers";
	UUID uuid;
	final BluetoothManager manager;

	public AcceptThread(BluetoothManager manager) {
		this.manager = manager;
		this.uuid = UUID.fromString("26de55c0-c514-42d5-a7d2-b20b749423c1");
		BluetoothServerSocket serverSocket = null;
		try {
			// If opening the listener throws, serverSocket stays null and run returns at once.
			serverSocket = manager.adapter
					.listenUsingRfcommWithServiceRecord(serviceName, uuid);
		} catch (IOException e) {
		}
		this.serverSocket = serverSocket;
	}

	@Override
	public void run() {
		// Without a listening socket there is nothing to accept.
		if (serverSocket == null) {
			return;
		}
		try {
			while (true) {
				BluetoothSocket socket = serverSocket.accept();
				if (socket != null) {
					manager.connection = new ConnectedThread(manager, socket,
							true);
					// run is called directly rather than through start, so the server socket is
					// closed only after the read loop of the connection ends.
					manager.connection.run();
					try {
						serverSocket.close();
					} catch (IOException e) {
					}
					break;
				}
			}
		} catch (IOException e) {

		}
	}
}
