/*
 * Makes the Bluetooth page's message text view visible and sets its text to the given message.
 */
package com.alex.StartActivity;

import android.view.View;
import android.widget.TextView;

class ShowMessageRunnable implements Runnable {
  final BTPage page;
  final String message;

  ShowMessageRunnable(BTPage page, String message) {
    this.page = page;
    this.message = message;
  }

  @Override
  public void run() {
    // The view is looked up in the page's current layout, so that layout must contain messagetext.
    TextView text = (TextView) page.findViewById(R.id.messagetext);
    text.setVisibility(View.VISIBLE);
    text.setText(message);

  }
}
