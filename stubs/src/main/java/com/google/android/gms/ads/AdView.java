/*
 * Stand-in for Google Mobile Ads (banner view), written for this project.
 * Nothing is ever served: the view is a plain, empty FrameLayout.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** The ad unit id would choose the banner; with nothing served the view stays empty. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The banner size; with nothing served the view stays empty. */
    public void setAdSize(AdSize size) {
    }

    /** Loads a banner: nothing is served, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner: an empty view holds nothing to free. */
    public void destroy() {
    }
}
