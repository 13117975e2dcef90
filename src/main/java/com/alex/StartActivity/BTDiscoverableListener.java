/*
 * Records the answer of a yes/no dialog as the page's server role, passes that role to the shared
 * Bluetooth state and rechecks Bluetooth.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

import com.alex.StartActivity.checkers.AppState;

class BTDiscoverableListener implements DialogInterface.OnClickListener {
  final BTPage page;

  BTDiscoverableListener(BTPage page) {
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      page.isServer = true;
      break;
    case DialogInterface.BUTTON_NEGATIVE:
      page.isServer = false;
      break;
    }
    // Any other button leaves isServer unchanged.
    AppState.bluetooth.setConnected(page.isServer);
    page.checkBluetooth();
  }
}
