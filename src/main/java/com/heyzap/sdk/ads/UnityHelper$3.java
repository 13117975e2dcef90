package com.heyzap.sdk.ads;

import android.view.Gravity;

import com.unity3d.player.UnityPlayer;

final class UnityHelper$3 implements Runnable {
    String position;
    String tag;

    public void run() {

        // Only exactly "bottom" maps to BOTTOM, and anything else gives TOP. A null position
        // throws.
        int pos = position.equals("bottom") ? Gravity.BOTTOM : Gravity.TOP;

        BannerOverlay.showBanner(UnityPlayer.currentActivity, pos, tag);
    }
}
