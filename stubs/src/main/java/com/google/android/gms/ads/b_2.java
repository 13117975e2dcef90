/*
 * Stand-in for Google Mobile Ads (an ad request), written for this project.
 * Made by d_2.a(); nothing is ever served for it.
 */
package com.google.android.gms.ads;

public class b_2 {

    b_2() {
    }
}
