/*
 * Connects to the device tapped in the discovery dialog, reading it from the receiver's list by
 * item index, which matches the order the dialog items were built in.
 */
package com.alex.StartActivity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class BTDeviceSelectListener implements DialogInterface.OnClickListener {
  final BTDeviceDiscoveryReceiver receiver;

  BTDeviceSelectListener(BTDeviceDiscoveryReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    dialog.dismiss();
    receiver.page.serverDevice = (BluetoothDevice) receiver.devices.get(item);
    receiver.page.startConnection();
  }
}
