/*
 * Starts verification of a purchase for one product id. If the details cache already holds that
 * product, verifyIabPurchase runs at once. Otherwise the delegate queries the product and this
 * task is wrapped in a VerifyWithDetailsTask, which retries the cache lookup and verifies in both
 * cases.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.obf.PurchaseVerifier;

import org.json.JSONObject;

public final class VerifyPurchaseTask implements Runnable {
    public final int retryCount;
    public final GoogleIabDelegate2 delegate;
    public final JSONObject orderJson;
    public final String productId;
    public final Purchase purchase;

    public VerifyPurchaseTask(GoogleIabDelegate2 delegate, String productId, Purchase purchase, JSONObject orderJson, int retryCount) {
        this.delegate = delegate;
        this.productId = productId;
        this.purchase = purchase;
        this.orderJson = orderJson;
        this.retryCount = retryCount;
    }

    public final void run() {
        ProductDetails details = PurchaseVerifier.SkuDetailsCache.getProductDetails(productId);
        if (details != null) {
            delegate.verifyIabPurchase(purchase, details, orderJson, retryCount);
            return;
        }

        // The query type is always subs here, whatever kind of product was bought.
        delegate.queryPurchaseSkuDetails(productId, "subs", new VerifyWithDetailsTask(this));

    }
}
