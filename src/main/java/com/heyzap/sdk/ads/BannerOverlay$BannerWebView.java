package com.heyzap.sdk.ads;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class BannerOverlay$BannerWebView extends WebView {
    final BannerOverlay overlay;
    public BannerOverlay$BannerWebView(BannerOverlay overlay, Context context) {
        super(context);
        this.overlay = overlay;

        // Make the background of the webview transparent
        setBackgroundColor(0x00000000);
    }

    /**
     * Back is reported handled, so the key-down is not passed on from the banner web view.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
