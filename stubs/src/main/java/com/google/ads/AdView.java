/*
 * Stand-in for the old AdMob SDK (banner view), written for this project.
 * Nothing is ever served: the view is a plain, empty LinearLayout.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    /** The size and the ad unit id would choose the banner; with nothing served the view stays empty. */
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /** Loads a banner: nothing is served, so the view stays empty. */
    public void a(AdRequest request) {
    }

    /** Destroys the banner: an empty view holds nothing to free. */
    public void a() {
    }
}
