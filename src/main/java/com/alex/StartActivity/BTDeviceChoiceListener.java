/*
 * Responds to a pick in a dialog whose item 0 starts a new discovery and whose later items stand
 * for the devices set in its iteration order.
 */
package com.alex.StartActivity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.util.Set;

class BTDeviceChoiceListener implements DialogInterface.OnClickListener {
  final BTPage page;
  final Set devices;

  BTDeviceChoiceListener(BTPage page, Set devices) {
    this.page = page;
    this.devices = devices;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // the first entry starts a new search, the rest are the devices
    if (which == 0) {
      page.startDiscovery();
    } else {
      // which is shifted down by one to skip the search entry, so which 2 picks the set's
      // toArray()[1].
      page.serverDevice = (BluetoothDevice) devices.toArray()[which - 1];
      page.startConnection();
    }
  }
}
