package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;

/**
 * Role dialog: the positive button creates the game (server, the host), the negative joins one.
 */
class RoleClickListener implements DialogInterface.OnClickListener {
	final BluetoothActivity activity;

	RoleClickListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.isServer = which == DialogInterface.BUTTON_POSITIVE;
		GameState.bluetooth.setHost(activity.isServer);
		activity.startBluetooth();
	}
}
