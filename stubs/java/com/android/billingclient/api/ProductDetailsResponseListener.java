/*
 * Stand-in for Google Play Billing Library 7.x (com.android.billingclient, served by no reachable
 * registry): only the members this project calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
