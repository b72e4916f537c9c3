/*
 * Stand-in for Google Play Billing Library 7.x (com.android.billingclient, served by no reachable
 * registry): only the members this project calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
