/*
 * Entry step of a purchase for one product id. Cached details go straight to preparePurchase with
 * a SkuDetailsTask. Otherwise the delegate queries the product, and SkuQueryCallback looks in the
 * cache again, ending at the same queryPurchaseSkuDetailsAsync call or at an error report. Either
 * route relies on the query filling the cache, because the callback is a plain Runnable and gets
 * no details itself.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.obf.PurchaseVerifier;
import com.privirix.qcsdk.util.IabPurchaseManager;

import org.json.JSONObject;

public final class QuerySkuTask implements Runnable {
    public final Activity activity;
    public final GoogleIabDelegate2 delegate;
    public final JSONObject orderJson;
    public final String productId;
    /**
     * Picks the query type: subs when true, inapp when false.
     */
    public final boolean subscription;

    public QuerySkuTask(GoogleIabDelegate2 delegate, String productId, Activity activity, JSONObject orderJson, boolean subscription) {
        this.delegate = delegate;
        this.productId = productId;
        this.activity = activity;
        this.orderJson = orderJson;
        this.subscription = subscription;
    }

    @Override
    public final void run() {
        // Use cached product details if present, otherwise query them first.
        ProductDetails details = PurchaseVerifier.SkuDetailsCache.getProductDetails(productId);
        if (details != null) {
            IabPurchaseManager.preparePurchase(activity, details, new SkuDetailsTask(this, details));
            return;

        }

        delegate.queryPurchaseSkuDetails(productId, subscription ? "subs" : "inapp", new SkuQueryCallback(this));


    }
}
