/*
 * The Play Billing client of the iab path.
 */
package com.privirix.qcsdk.obf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public static final BillingManager instance = new BillingManager();

    public BillingClient billingClient;
    public String skuType = "inapp";

    public void startConnection(BillingQueryCallback callback, boolean retry) {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
