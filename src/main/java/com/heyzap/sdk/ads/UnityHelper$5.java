package com.heyzap.sdk.ads;

final class UnityHelper$5 implements Runnable {
    public void run() {
        // Hides the current interstitial, if any.
        InterstitialOverlay.dismiss();
    }
}
