/* Stand-in for Play Billing's PendingPurchasesParams (com.android.billingclient:billing 7.x, an AAR no reachable registry serves). */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
