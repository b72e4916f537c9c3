/*
 * Stand-in for Google Play Billing Library 7.x (com.android.billingclient, served by no reachable
 * registry): only the members this project calls.
 */
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
