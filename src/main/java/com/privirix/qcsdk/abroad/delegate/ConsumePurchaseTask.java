/*
 * A ServiceRequest for consuming a purchase. After a successful connection, run calls consumeAsync
 * with the stored params and ConsumeResponseListener2 handles the reply. If the connection fails,
 * onFailure posts ConsumeFailureTask to the UI thread. Both paths report errors against the same
 * order JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2.ServiceRequest;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public final class ConsumePurchaseTask implements ServiceRequest {

    public final GoogleIabDelegate2 delegate;
    public final JSONObject orderJson;
    public final ConsumeParams params;
    public final Purchase purchase;


    public ConsumePurchaseTask(GoogleIabDelegate2 delegate, ConsumeParams params, Purchase purchase, JSONObject orderJson) {
        this.delegate = delegate;
        this.params = params;
        this.purchase = purchase;
        this.orderJson = orderJson;
    }


    @Override
    public final void onFailure() {
        ActivityUtil.runOnUIThread(new ConsumeFailureTask(this));
    }

    @Override
    public final void run() {
        delegate.mBillingClient.consumeAsync(params,new ConsumeResponseListener2(this));
    }
}
