package com.heyzap.sdk.ads;

/**
 * Holder only; the private constructor prevents instances.
 */
public class UnityHelper {
    private UnityHelper() {
    }

}
