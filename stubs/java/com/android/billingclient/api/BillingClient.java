/* Stand-in for Play Billing's BillingClient (com.android.billingclient:billing 7.x, an AAR no reachable registry serves). */
package com.android.billingclient.api;

import android.content.Context;

public class BillingClient {
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public static class Builder {
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
