/*
 * Turns a cancelled dialog on the Bluetooth page into a Back press on that page.
 */
package com.alex.StartActivity;

import android.content.DialogInterface;

class BTPageCancelListener implements DialogInterface.OnCancelListener {
  final BTPage page;

  BTPageCancelListener(BTPage page) {
    this.page = page;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    page.onBackPressed();
  }

}
