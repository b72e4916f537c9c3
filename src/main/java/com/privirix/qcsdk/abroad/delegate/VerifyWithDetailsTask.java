/*
 * Continuation run after VerifyPurchaseTask asks for product details. It reads the cache again and
 * calls verifyIabPurchase with the cached details, or with null when the query left nothing
 * cached, so verification goes ahead either way.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.obf.PurchaseVerifier;

public final class VerifyWithDetailsTask implements Runnable {
    public final VerifyPurchaseTask task;


    public VerifyWithDetailsTask(VerifyPurchaseTask task) {
        this.task = task;
    }

    public final void run() {
        ProductDetails details = PurchaseVerifier.SkuDetailsCache.getProductDetails(task.productId);
        if (details != null) {
            task.delegate.verifyIabPurchase(task.purchase, details, task.orderJson, task.retryCount);
            return;

        }

        // Verify even without product details when the query gave none.
        task.delegate.verifyIabPurchase(task.purchase, null, task.orderJson, task.retryCount);

    }
}
