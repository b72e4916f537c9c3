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
    public final int attempt;
    public final GoogleIabDelegate2 delegate;
    public final JSONObject object;
    public final String productId;
    public final Purchase purchase;

    public VerifyPurchaseTask(GoogleIabDelegate2 paramGoogleIabDelegate2, String paramString, Purchase paramPurchase, JSONObject paramJSONObject, int paramInt) {
        this.delegate = paramGoogleIabDelegate2;
        this.productId = paramString;
        this.purchase = paramPurchase;
        this.object = paramJSONObject;
        this.attempt = paramInt;
    }

    public final void run() {
        ProductDetails details = PurchaseVerifier.SkuDetailsCache.getProductDetails(productId);
        if (details != null) {
            delegate.verifyIabPurchase(purchase, details, object, attempt);
            return;
        }

        // The query type is always subs here, whatever kind of product was bought.
        delegate.queryPurchaseSkuDetails(productId, "subs", new VerifyWithDetailsTask(this));

    }
}
