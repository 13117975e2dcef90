/*
 * Stand-in for Google Mobile Ads (the ad request builder), written for this project.
 */
package com.google.android.gms.ads;

public class d_2 {

    /** The request. */
    public b_2 a() {
        return new b_2();
    }
}
