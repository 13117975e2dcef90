package com.heyzap.sdk.ads;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds 250 ms slide animations, measured relative to the view's own height, for the banner's
 * edge.
 */
class BannerOverlay$AnimationFactory {
    final BannerOverlay overlay;
    int position;

    public BannerOverlay$AnimationFactory(BannerOverlay overlay, int position) {
        this.overlay = overlay;
        this.position = position;
    }

    //Slides the view in from the top or bottom edge
    public Animation slideIn() {

        float anchor;
        if (position == Gravity.TOP) {
            // -1 starts one full view height above its place for a top banner, and 1 starts one
            // height below for a bottom banner.
            anchor = -1;
        } else {
            anchor = 1;
        }

        TranslateAnimation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, anchor, Animation.RELATIVE_TO_SELF,
                0);

        a.setDuration(250);
        // Fill before and after keep the view at the start offset before the animation runs and at
        // the end offset after it ends.
        a.setFillAfter(true);
        a.setFillBefore(true);

        return a;
    }

    //when the next ad is loaded, we need to animate the old one out as well

    public Animation slideOut() {

        // Mirror of slideIn: moves from its place to one height past the same edge.
        float anchor;
        if (position == Gravity.TOP) {
            anchor = -1;
        } else {
            anchor = 1;
        }

        TranslateAnimation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                anchor);

        a.setDuration(250);
        a.setFillAfter(true);
        a.setFillBefore(true);

        return a;
    }
}
