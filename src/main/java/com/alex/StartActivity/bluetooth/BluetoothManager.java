/*
 * Wraps the default Bluetooth adapter and the active ConnectedThread behind the Connection
 * interface used by the game. connect starts a client ConnectThread and startListening starts an
 * AcceptThread; whichever succeeds stores its ConnectedThread in connection. The read loop of that
 * thread passes each read through messageHandler to the single registered listener. send
 * serializes a Message2 and writes it through connection, so a link must exist first.
 */
package com.alex.StartActivity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.Connection;
import com.alex.StartActivity.messages.Message2;
import com.alex.StartActivity.messages.MessageListener;

import java.util.Set;

public class BluetoothManager implements Connection {
	/**
	 * Filled by isAdapterAvailable or disableBluetooth and null before that. getPairedDevices,
	 * startDiscovery, requestEnable, getDeviceName and both connection threads dereference it, so
	 * isAdapterAvailable has to run first.
	 */
	BluetoothAdapter adapter;
	public MessageListener listener;
	boolean connected = false;

	/**
	 * Its handleMessage is called directly by the ConnectedThread read loop, so decoding and
	 * listener calls run on that Bluetooth thread.
	 */
	Handler messageHandler = new MessageHandler(this);

	public ConnectedThread connection = null;

	public BluetoothManager() {

	}

	/**
	 * Needs connection set by ConnectThread or AcceptThread; write errors are swallowed inside
	 * ConnectedThread.
	 */
	private void write(byte[] bytes) {
		connection.write(bytes);
	}

	public void connect(BluetoothDevice device) {
		new ConnectThread(this, device).start();
	}

	/**
	 * Clears AppState.bluetoothEnabledByApp, turns the adapter off if it is on, and shows the toast whenever an
	 * adapter exists. Any exception is swallowed.
	 */
	private void disableBluetooth(Context context) {
		try {
			AppState.bluetoothEnabledByApp=false;
			adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				if (adapter.isEnabled()) {
					adapter.disable();
				}
				Toast toast = Toast.makeText(context,
						context.getString(R.string.bluetooth_disabled),
						Toast.LENGTH_LONG);
				toast.show();
			}
		} catch (Exception e) {

		}

	}

	public void shutdown(Context context) {
			String brand = android.os.Build.BRAND;
			String model = android.os.Build.MODEL;
			if (model.equalsIgnoreCase("GT-S6500D")) {
				// On this model Bluetooth is switched off instead of closing the connection
				disableBluetooth(context);
			} else {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (Exception e) {

				}
				// AppState.bluetoothEnabledByApp is set only by requestEnable, so Bluetooth is switched off here
				// only after this app asked to switch it on.
				if(AppState.bluetoothEnabledByApp)
					disableBluetooth(context);
			}
	}

	// begin Connection interface
	@Override
	public void addListener(MessageListener listener) {
		this.listener = listener;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	@Override
	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * Returns true only when the adapter is already on. Otherwise it marks bluetoothEnabledByApp,
	 * asks the system to enable Bluetooth with request code 1 and returns false, so the outcome
	 * arrives in the activity result.
	 */
	public boolean requestEnable(Activity activity) {
		boolean requested = false;
		if (!adapter.isEnabled()) {
			AppState.bluetoothEnabledByApp=true;
			activity.startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);

		} else {
			requested = true;
		}
		return requested;
	}

	@Override
	public void send(Message2 message) {
		write(Message2.serialize(message));
	}

	public void makeDiscoverable(Activity activity) {
		try {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Requests 300 seconds of discoverability; the result comes back on request code 2,
			// and any exception is swallowed.
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			activity.startActivityForResult(discoverableIntent, 2);
		} catch (Exception e) {

		}
	}

	public void reset(Context context) {
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		if (model.equalsIgnoreCase("GT-S6500D")) {
			// On this model Bluetooth is switched off instead of closing the connection
			disableBluetooth(context);
		} else {
			// On other models this only closes the link, leaving bluetoothEnabledByApp and the
			// adapter state as they are.
			if (connection != null) {
				connection.close();
			}
		}
	}

	public boolean isAdapterAvailable() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null;
	}

	public Set<BluetoothDevice> getPairedDevices() {
		return adapter.getBondedDevices();
	}

	public void startDiscovery() {
		adapter.startDiscovery();
	}

	public void startListening() {
		new AcceptThread(this).start();
	}

	public String getDeviceName() {
		String name = adapter.getName();
		return name == null ? "?" : name;
	}

}
