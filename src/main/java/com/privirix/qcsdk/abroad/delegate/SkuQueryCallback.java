/*
 * Continuation after QuerySkuTask's product query. It reads the cache again. Found details go to
 * preparePurchase with a SkuDetailsRetryTask to continue. A miss posts SkuDetailsEmptyTask to the
 * UI thread to report the failure.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.obf.PurchaseVerifier;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.IabPurchaseManager;

public final class SkuQueryCallback implements Runnable {
    public final QuerySkuTask task;

    public SkuQueryCallback(QuerySkuTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ProductDetails details = PurchaseVerifier.SkuDetailsCache.getProductDetails(this.task.productId);
        if (details != null) {
            IabPurchaseManager.preparePurchase(this.task.activity, details, new SkuDetailsRetryTask(this, details));
            return;

        }
        ActivityUtil.runOnUIThread(new SkuDetailsEmptyTask(this));

    }
}
