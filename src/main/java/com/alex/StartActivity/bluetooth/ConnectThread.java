/*
 * Opens an outgoing RFCOMM link to a chosen device using the same UUID that AcceptThread listens
 * on. On success it runs a client-side ConnectedThread on this thread; on any failure it closes
 * the socket and reports null to the listener.
 */
package com.alex.StartActivity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

class ConnectThread extends Thread {
	private final BluetoothSocket socket;
	private final BluetoothDevice device;
	private final String serviceName = "russiancheckers";
	UUID uuid;
	final BluetoothManager manager;

	public ConnectThread(BluetoothManager manager, BluetoothDevice device) {
		this.manager = manager;
		BluetoothSocket socket = null;
		this.uuid = UUID.fromString("26de55c0-c514-42d5-a7d2-b20b749423c1");
		this.device = device;
		try {
			socket = device.createRfcommSocketToServiceRecord(uuid);
		}catch(IOException e){
		}
		this.socket = socket;
	}

	@Override
	public void run() {
		// An active device scan slows connection attempts, so discovery is cancelled before
		// connecting.
		manager.adapter.cancelDiscovery();
		try{
			if (socket == null) throw new IOException("No socket for the device");
			socket.connect();
		}catch(IOException e){
			try {
				if (socket != null) socket.close();
			}catch(IOException e2){
			}
			// The listener hears null, as for a link that can't be read: not connected.
			if (manager.listener != null) manager.listener.onMessage(null);
			return;
		}
		manager.connection = new ConnectedThread(manager,socket,false);
		// Client side, so no RecordMessage is sent first; this call blocks until the read loop
		// ends.
		manager.connection.run();
	}

}
