/*
 * Connects Unity scripts to the banner, interstitial and fetch calls, through small Runnables that
 * callers fill in and then run. Display events are forwarded to Unity as a string passed to the
 * "setDisplayState" method of the "HeyzapAds" game object. Each runnable uses
 * UnityPlayer.currentActivity as its context.
 */
package com.heyzap.sdk.ads;

import android.view.Gravity;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
    private UnityHelper() {
    }

    /**
     * Each callback sends one fixed state string ("show", "click", "hide", "failed", "available"
     * or "fetch_failed"), which Unity-side code can match on.
     */
    static final class DisplayStateListener implements OnAdDisplayListener {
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

    /**
     * adType and listener must be set before run, because run reads them at that time.
     */
    static final class FetchAdRunnable implements Runnable {
        OnAdDisplayListener listener;
        int adType;

        public void run() {
            HeyzapAds.fetchAd(UnityPlayer.currentActivity, adType, listener);
        }
    }

    static final class ShowBannerRunnable implements Runnable {
        String position;
        String tag;

        public void run() {

            // Only the exact string "bottom" gives BOTTOM; any other value, including "Bottom",
            // gives TOP. position must be non-null when run is called.
            int pos = position.equals("bottom") ? Gravity.BOTTOM : Gravity.TOP;

            BannerOverlay.showBanner(UnityPlayer.currentActivity, pos, tag);
        }
    }

    static final class ShowInterstitialRunnable implements Runnable {
        String tag;

        public void run() {
            InterstitialOverlay.showInterstitial(UnityPlayer.currentActivity, tag);
        }
    }

    static final class DismissInterstitialRunnable implements Runnable {
        public void run() {
            InterstitialOverlay.dismiss();
        }
    }

    static final class DismissBannerRunnable implements Runnable {
        public void run() {
            BannerOverlay.dismiss();
        }
    }

}
