package com.heyzap.sdk.ads;

import com.unity3d.player.UnityPlayer;

/**
 * Forwards each ad event to the Unity game object "HeyzapAds" through its "setDisplayState"
 * method. The strings must match what the Unity side checks for.
 */
final class UnityHelper$1 implements OnAdDisplayListener {
    @Override
    public void onAdShown() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "show");
    }

    @Override
    public void onAdClicked() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "click");
    }

    @Override
    public void onAdHidden() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState",
                "hide");
    }

    @Override
    public void onAdFailed() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState",
                "failed");
    }

    @Override
    public void onAdAvailable() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "available");
    }

    @Override
    public void onAdFetchFailed() {
        UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "fetch_failed");
    }
}
