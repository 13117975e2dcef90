package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

/**
 * Cancelling the role dialog leaves the screen as Back does.
 */
class RoleCancelListener implements DialogInterface.OnCancelListener {
	final BluetoothActivity activity;

	RoleCancelListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onBackPressed();
	}
}
