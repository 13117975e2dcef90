/*
 * Collects devices reported during Bluetooth discovery into the shared list and, when discovery
 * finishes, shows them in a single-choice dialog. BTDeviceSelectListener reads the chosen device
 * back from the same list by the dialog's item index. BTDeviceCancelListener sends the page back
 * when the dialog is cancelled. An empty list, or an exception while building the dialog, shows a
 * not-found message instead.
 */
package com.alex.StartActivity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

class BTDeviceDiscoveryReceiver extends BroadcastReceiver {
  final BTPage page;
  final List devices;

  BTDeviceDiscoveryReceiver(BTPage page, List devices) {
    this.page = page;
    this.devices = devices;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = (BluetoothDevice) intent
            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        devices.add(device);
      }
    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(page.getString(R.string.bluetooth_selectserverinlist));
        int n = 0;
        // arr is filled in the list's iteration order, so dialog item n shows devices.get(n).
        String[] arr = new String[devices.size()];
        // A device may not tell its name; its address stands in for it.
        for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
          BluetoothDevice device = (BluetoothDevice) iterator.next();
          arr[n] = device.getName() != null ? device.getName() : device.getAddress();
          n++;
        }
        if (devices.size() == 0) {
          page.showMessage(page
              .getString(R.string.bluetooth_noonedevicesnotfounded));
        } else {
          // Item 0 starts checked, and a tap on any item connects at once.
          builder.setSingleChoiceItems(arr, 0, new BTDeviceSelectListener(this));
          builder.setOnCancelListener(new BTDeviceCancelListener(this));
          builder.create().show();
        }
      } catch (Exception e) {
        page.showMessage(page
            .getString(R.string.bluetooth_noonedevicesnotfounded) + ".");
      }
    }
  }
}
