package com.heyzap.sdk.ads;

import com.unity3d.player.UnityPlayer;

final class UnityHelper$2 implements Runnable {
    OnAdDisplayListener listener;
    int adType;

    /**
     * adType and listener must be set before this runs.
     */
    public void run() {
        HeyzapAds.fetchAd(UnityPlayer.currentActivity, adType, listener);
    }
}
