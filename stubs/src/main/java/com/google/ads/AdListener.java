/*
 * Stand-in for the old AdMob SDK (ad events listener), written for this project.
 * Nothing is ever served, so only a(Ad, AdRequest.ErrorCode) is ever called.
 */
package com.google.ads;

public interface AdListener {

    /** An ad was received. */
    void a(Ad ad);

    /** No ad was received. */
    void a(Ad ad, AdRequest.ErrorCode error);

    /** Other ad events, which only a shown ad has. */
    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
