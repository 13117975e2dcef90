package com.heyzap.sdk.ads;

final class UnityHelper$6 implements Runnable {
    public void run() {
        // No effect when no banner instance exists.
        BannerOverlay.dismiss();
    }
}
