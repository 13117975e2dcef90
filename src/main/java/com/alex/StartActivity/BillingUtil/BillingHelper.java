/*
 * Runs one purchase at a time over the Play Billing client. startSetup connects, and
 * launchPurchaseFlow then looks the product up and opens the store's purchase screen. The library
 * reports back through onPurchasesUpdated, which checks and acknowledges the purchase and hands
 * the outcome to the listener through finish. The listener, product id and payload of the latest
 * launch live in fields, so a newer launch replaces the older one's listener. Until startSetup has
 * connected, a launch fails at once; after dispose, results are no longer delivered.
 */
package com.alex.StartActivity.BillingUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * In-app purchases of one-time products over the Play Billing Library. A purchase counts only
 * when the store's signature of it checks out with the app's public key, and once it is
 * acknowledged.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    // Response codes of this helper; the others are the billing library's.
    public static final int VERIFICATION_FAILED = -1003;
    /**
     * This code marks a purchase that passed the signature check but is not yet in the PURCHASED
     * state. It carries no Purchase and is not acknowledged.
     */
    public static final int PURCHASE_PENDING = -1004;

    /**
     * This holds the application context, so the client keeps no reference to a passed-in
     * activity.
     */
    final Context mContext;
    /**
     * This is the base64 X.509 public key that verifyPurchase checks every matching purchase
     * against.
     */
    final String mSignatureBase64;
    /**
     * This stays null until startSetup runs and is null again after dispose. launchPurchaseFlow
     * checks it and reports a disconnect.
     */
    BillingClient mClient;
    /**
     * Each launchPurchaseFlow overwrites this field and the two below, and onPurchasesUpdated
     * reads them. The payload is copied into the Purchase that is handed on.
     */
    PurchaseFinishedListener mPurchaseListener;
    String mSku;
    String mDeveloperPayload;

    public BillingHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Each call builds a fresh client with this object as the purchase listener and pending
     * one-time purchases allowed, then connects. listener receives the setup code and message,
     * whether or not setup worked.
     */
    public void startSetup(final BillingSetupListener listener) {
        mClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                listener.onSetupFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // mClient is no longer ready; launchPurchaseFlow reports that to its listener.
            }
        });
    }

    /**
     * The billing library does not answer through activity results, so none is handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Looks the product up and opens the store's purchase screen; the outcome reaches listener.
     * requestCode is not needed by the billing library.
     */
    public void launchPurchaseFlow(final Activity act, String sku, int requestCode,
            PurchaseFinishedListener listener, String extraData) {
        // The fields are set before the ready check, so even the not-connected failure reaches
        // this call's listener.
        mPurchaseListener = listener;
        mSku = sku;
        mDeveloperPayload = extraData;
        if (mClient == null || !mClient.isReady()) {
            finish(new IabResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "The store is not connected."), null);
            return;
        }
        // Only the one product, of type INAPP, is queried.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        mClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
                // A failed query and an empty list both end as ITEM_UNAVAILABLE. Otherwise the
                // first details entry is the one offered for sale.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                    finish(new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                            "The product is not available: " + mSku), null);
                    return;
                }
                BillingFlowParams flow = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                .newBuilder().setProductDetails(details.get(0)).build()))
                        .build();
                // A launch that does not return OK is reported at once. On OK the outcome arrives
                // later through onPurchasesUpdated.
                BillingResult launched = mClient.launchBillingFlow(act, flow);
                if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    finish(new IabResult(launched.getResponseCode(), launched.getDebugMessage()), null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
        // A cancel, an error or a null list ends the flow with the library's code and message and
        // no purchase.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            finish(new IabResult(result.getResponseCode(), result.getDebugMessage()), null);
            return;
        }
        // Purchases of other products are skipped. The first one that contains mSku decides the
        // outcome and ends the loop; if none contains it, finish is not called.
        for (com.android.billingclient.api.Purchase p : purchases) {
            if (!p.getProducts().contains(mSku))
                continue;
            // The signature is checked before the state, so an unverifiable purchase reports
            // VERIFICATION_FAILED even while pending.
            if (!verifyPurchase(mSignatureBase64, p.getOriginalJson(), p.getSignature())) {
                finish(new IabResult(VERIFICATION_FAILED, "The purchase could not be verified."), null);
                return;
            }
            if (p.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                finish(new IabResult(PURCHASE_PENDING, "The purchase is pending."), null);
                return;
            }
            // The Purchase passed on holds only the product id and this launch's payload.
            final Purchase purchase = new Purchase(mSku, mDeveloperPayload);
            // A purchase that is already acknowledged succeeds at once, without a second
            // acknowledgement.
            if (p.isAcknowledged()) {
                finish(new IabResult(BillingClient.BillingResponseCode.OK, "OK"), purchase);
                return;
            }
            // The acknowledgement goes by token. The listener receives the purchase only if it
            // returns OK; otherwise it gets the acknowledgement's code with a null purchase.
            mClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult ack) {
                            finish(new IabResult(ack.getResponseCode(), ack.getDebugMessage()),
                                    ack.getResponseCode() == BillingClient.BillingResponseCode.OK ? purchase : null);
                        }
                    });
            return;
        }
    }

    /**
     * Every outcome passes through here. It is dropped when no listener is set, as after dispose.
     */
    void finish(IabResult result, Purchase purchase) {
        if (mPurchaseListener != null)
            mPurchaseListener.onPurchaseFinished(result, purchase);
    }

    /**
     * True only when signature is the store's SHA1withRSA signature of signedData under the
     * base64 X.509 public key; a malformed key or signature fails.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes are the UTF-8 form of the store's JSON exactly as received, so any change
            // to that string breaks the match.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This may be called more than once or before startSetup, since a null client is skipped.
     * Clearing the listener makes finish drop any callback still in flight.
     */
    public void dispose() {
        if (mClient != null)
            mClient.endConnection();
        mClient = null;
        mPurchaseListener = null;
    }
}
