/*
 * Stand-in for the old AdMob SDK (an ad request), written for this project.
 */
package com.google.ads;

public class AdRequest {

    /** Why no ad was received. */
    public enum ErrorCode {
        /** There is no ad to serve. */
        NO_FILL
    }
}
