/* Stand-in for Play Billing's BillingResult (com.android.billingclient:billing 7.x, an AAR no reachable registry serves). */
package com.android.billingclient.api;

public class BillingResult {
}
