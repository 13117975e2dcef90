package com.alex.StartActivity.Activities;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.util.List;

/**
 * List of the devices a search found: row i connects to the i-th of them.
 */
class FoundDeviceSelectListener implements DialogInterface.OnClickListener {
	final BluetoothActivity activity;
	final List<BluetoothDevice> devices;

	FoundDeviceSelectListener(BluetoothActivity activity, List<BluetoothDevice> devices) {
		this.activity = activity;
		this.devices = devices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.serverDevice = devices.get(which);
		activity.startConnection();
	}
}
