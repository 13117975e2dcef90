package com.alex.StartActivity.BillingUtil;

/**
 * Told once when BillingHelper.startSetup has connected to the store, or failed to.
 */
public interface BillingSetupListener {
    void onSetupFinished(IabResult result);
}
