/*
 * Handles cancelling the device list dialog by sending the receiver's page back, as a Back press
 * would.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

class BTDeviceCancelListener implements
    DialogInterface.OnCancelListener {
  final BTDeviceDiscoveryReceiver receiver;

  BTDeviceCancelListener(BTDeviceDiscoveryReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    receiver.page.onBackPressed();
  }
}
