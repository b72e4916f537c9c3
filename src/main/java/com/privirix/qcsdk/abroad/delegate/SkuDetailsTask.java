/*
 * Continuation handed to preparePurchase when QuerySkuTask found cached details. It calls
 * queryPurchaseSkuDetailsAsync with the task's activity, these details and the order JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;

public final class SkuDetailsTask implements Runnable {

    public final QuerySkuTask task;
    public final ProductDetails details;

    public SkuDetailsTask(QuerySkuTask querySkuTask, ProductDetails skuDetails) {
        this.task = querySkuTask;
        this.details = skuDetails;
    }

    @Override
    public final void run() {
        this.task.delegate.queryPurchaseSkuDetailsAsync(this.task.activity, details, this.task.orderJson);

    }


}
