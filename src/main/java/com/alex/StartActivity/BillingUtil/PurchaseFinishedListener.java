package com.alex.StartActivity.BillingUtil;

/**
 * Told when a purchase flow ends: purchase is null unless the result is a success.
 */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
