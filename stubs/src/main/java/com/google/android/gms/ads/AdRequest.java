/*
 * Stand-in for Google Mobile Ads (an ad request and its builder), written for this project.
 * Made by AdRequest.Builder.build(); nothing is ever served for it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    /** The ad request builder. */
    public static class Builder {

        /** The request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
