package com.heyzap.sdk.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Container whose size is set by updateLayout. The web view fills it completely.
 */
class BannerOverlay$BannerOverlayView extends RelativeLayout {
    final BannerOverlay overlay;
    public BannerOverlay$BannerWebView webView;

    public BannerOverlay$BannerOverlayView(BannerOverlay overlay, Context context) {
        super(context);
        this.overlay = overlay;

        // MATCH_PARENT, so the web view follows the container size.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView = new BannerOverlay$BannerWebView(overlay, context);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        addView(webView, layoutParams);
    }


}
