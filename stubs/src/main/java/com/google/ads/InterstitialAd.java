/*
 * Stand-in for the old AdMob SDK (full-screen ad), written for this project.
 * Nothing is ever served: every load ends with a(ad, NO_FILL) on the listener, posted to the main looper.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private AdListener listener;

    /** The ad unit id would choose the ad; nothing is served for any. */
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    /** Loads an ad: the listener set by then hears that there is none. */
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad: none is ever loaded, so nothing is shown. */
    public void a() {
    }
}
