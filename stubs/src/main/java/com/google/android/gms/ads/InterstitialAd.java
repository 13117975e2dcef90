/*
 * Stand-in for Google Mobile Ads (full-screen ad), written for this project.
 * Nothing is ever served: no ad is ever loaded, so none is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The context would host the ad; nothing is served. */
    public InterstitialAd(Context context) {
    }

    /** The ad unit id would choose the ad; nothing is served for any. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: there is none to serve. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: none is ever loaded, so nothing is shown. */
    public void show() {
    }
}
