/*
 * Treats any cancel of a dialog on the Bluetooth page as a Back press.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

class BTPageBackListener implements DialogInterface.OnCancelListener {
  final BTPage page;

  BTPageBackListener(BTPage page) {
    this.page = page;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    page.onBackPressed();
  }

}
