package com.alex.StartActivity.Activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alex.StartActivity.R;

import java.util.ArrayList;

/**
 * Collects the devices a search finds; when it ends, offers them in a list, or tells that none
 * was found.
 */
class DiscoveryReceiver extends BroadcastReceiver {
	final BluetoothActivity activity;
	final ArrayList<BluetoothDevice> devices;

	DiscoveryReceiver(BluetoothActivity activity, ArrayList<BluetoothDevice> devices) {
		this.activity = activity;
		this.devices = devices;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			devices.add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			if (devices.size() == 0) {
				activity.showStatus(activity.getString(R.string.bluetooth_noonedevicesnotfounded));
				return;
			}
			String[] names = new String[devices.size()];
			// A device may not tell its name; its address stands in for it.
			for (int i = 0; i < names.length; i++)
				names[i] = devices.get(i).getName() != null ? devices.get(i).getName() : devices.get(i).getAddress();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.bluetooth_selectserverinlist));
			builder.setSingleChoiceItems(names, 0, new FoundDeviceSelectListener(activity, devices));
			builder.setOnCancelListener(new DeviceListCancelListener(activity));
			builder.create().show();
		}
	}
}
