/*
 * Stand-in for Google Mobile Ads (a banner size), written for this project.
 */
package com.google.android.gms.ads;

public class e {

    /** The smart banner size (nothing is served at any size). */
    public static final e f = new e();

    private e() {
    }
}
