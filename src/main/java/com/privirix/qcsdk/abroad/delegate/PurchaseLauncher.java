/*
 * Holds everything needed to start one purchase: the delegate, activity, product details and order
 * JSON. When run, it posts a PurchaseUiTask to the UI thread, which reads these fields and calls
 * purchaseImpl.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public final class PurchaseLauncher implements Runnable {
    public final Activity activity;
    public final GoogleIabDelegate2 delegate;
    /**
     * Order JSON handed unchanged to purchaseImpl.
     */
    public final JSONObject orderJson;
    public final ProductDetails details;

    public PurchaseLauncher(GoogleIabDelegate2 delegate, Activity activity, ProductDetails details, JSONObject orderJson) {
        this.delegate = delegate;
        this.activity = activity;
        this.details = details;
        this.orderJson = orderJson;
    }

    // The purchase flow has to be launched on the UI thread.
    public final void run() {
        ActivityUtil.runOnUIThread(new PurchaseUiTask(this));
    }


}
