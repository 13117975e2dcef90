package com.heyzap.sdk.ads;

import com.unity3d.player.UnityPlayer;

final class UnityHelper$4 implements Runnable {
    String tag;

    public void run() {
        // Shows on whatever Activity Unity currently reports.
        InterstitialOverlay.showInterstitial(UnityPlayer.currentActivity, tag);
    }
}
