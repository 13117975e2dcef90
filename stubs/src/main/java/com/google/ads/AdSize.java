/*
 * Stand-in for the old AdMob SDK (banner size), written for this project.
 */
package com.google.ads;

public class AdSize {

    /** Size in pixels, or a ViewGroup.LayoutParams constant (-1 fill parent, -2 wrap content). */
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
