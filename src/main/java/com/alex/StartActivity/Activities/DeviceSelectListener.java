package com.alex.StartActivity.Activities;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.util.Set;

/**
 * List of paired devices: row 0 searches for others, row i connects to the i-th paired device.
 */
class DeviceSelectListener implements DialogInterface.OnClickListener {
	final BluetoothActivity activity;
	final Set<BluetoothDevice> devices;

	DeviceSelectListener(BluetoothActivity activity, Set<BluetoothDevice> devices) {
		this.activity = activity;
		this.devices = devices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.startDiscovery();
		} else {
			activity.serverDevice = (BluetoothDevice) devices.toArray()[which - 1];
			activity.startConnection();
		}
	}
}
