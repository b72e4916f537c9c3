/* Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing 7.x, an AAR no reachable registry serves). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
