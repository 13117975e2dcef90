/*
 * Stand-in for Google Mobile Ads (a banner size), written for this project.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** The smart banner size (nothing is served at any size). */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
