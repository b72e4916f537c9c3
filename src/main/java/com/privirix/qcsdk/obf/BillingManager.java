/*
 * The Play Billing client of the older purchase calls (QCPlatform.iab*), used when the pay type is
 * Play ("googleplay"). EncryptedInitCallback builds billingClient with this object as its purchases
 * listener and connects it; purchases launched on it come back here and are reported to the game
 * through iabPurchaseCallback, for the game to verify with iabVerify. The unfinished purchases
 * found at connection are handed to GoogleIabDelegate2, which finishes them for both paths.
 */
package com.privirix.qcsdk.obf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.privirix.qcsdk.util.IabPurchaseManager;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public static final BillingManager instance = new BillingManager();

    public BillingClient billingClient;
    /** "inapp", "subs" or "inapp,subs", set from the config's google_sku_type. */
    public String skuType = BillingClient.ProductType.INAPP;

    /**
     * Connects billingClient; once it is connected, runs the callback when queryAfterConnect is set.
     */
    public void startConnection(final BillingQueryCallback callback, final boolean queryAfterConnect) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryAfterConnect) {
                    callback.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        IabPurchaseManager.report(IabPurchaseManager.purchaseParams(purchase), 0, "purchased");
                    }
                }
            }
            return;
        }
        int code = billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode();
        // Same states as the newer path: 3 cancelled, 6 any other failure.
        IabPurchaseManager.report(null, code == BillingClient.BillingResponseCode.USER_CANCELED ? 3 : 6, "onPurchasesUpdated " + code);
    }
}
