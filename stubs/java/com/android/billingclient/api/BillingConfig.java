/*
 * Stand-in for Google Play Billing Library 7.x (com.android.billingclient, served by no reachable
 * registry): only the members this project calls.
 */
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
