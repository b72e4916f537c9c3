/*
 * Runs after preparePurchase when SkuQueryCallback found details. It reaches the QuerySkuTask
 * through the callback and calls queryPurchaseSkuDetailsAsync with that task's activity, these
 * details and the order JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;

public final class SkuDetailsRetryTask implements Runnable {

    public final SkuQueryCallback callback;
    public final ProductDetails details;

    public SkuDetailsRetryTask(SkuQueryCallback callback, ProductDetails skuDetails) {
        this.callback = callback;
        this.details = skuDetails;
    }

    @Override
    public final void run() {
        this.callback.task.delegate.queryPurchaseSkuDetailsAsync(callback.task.activity, details, callback.task.orderJson);
    }


}
