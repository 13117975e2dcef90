package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

/**
 * Cancelling a device list leaves the screen as Back does.
 */
class DeviceListCancelListener implements DialogInterface.OnCancelListener {
	final BluetoothActivity activity;

	DeviceListCancelListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onBackPressed();
	}
}
