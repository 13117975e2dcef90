/*
 * Stand-in for Google Mobile Ads (full-screen ad), written for this project.
 * Nothing is ever served: no ad is ever loaded, so none is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    /** The context would host the ad; nothing is served. */
    public g(Context context) {
    }

    /** The ad unit id would choose the ad; nothing is served for any. */
    public void a(String adUnitId) {
    }

    /** Loads an ad: there is none to serve. */
    public void a(b_2 request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: none is ever loaded, so nothing is shown. */
    public void b() {
    }
}
