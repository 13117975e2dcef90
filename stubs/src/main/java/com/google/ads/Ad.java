/*
 * Stand-in for the old AdMob SDK (an ad: banner view or interstitial), written for this project.
 * Nothing is ever served.
 */
package com.google.ads;

public interface Ad {
}
