/*
 * A ServiceRequest that runs once the billing connection is ready. It sends the stored acknowledge
 * params to the delegate's billing client and lets AcknowledgeResponseListener handle the reply.
 * Its onFailure is empty, so a failed connection is not reported from here.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2.ServiceRequest;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;

public final class AcknowledgePurchaseTask implements ServiceRequest {

    public final GoogleIabDelegate2 delegate;
    public final AcknowledgePurchaseParams params;
    public final Purchase purchase;


    public AcknowledgePurchaseTask(GoogleIabDelegate2 delegate, AcknowledgePurchaseParams params, Purchase purchase) {
        this.delegate = delegate;
        this.params = params;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        this.delegate.mBillingClient.acknowledgePurchase(this.params, new AcknowledgeResponseListener(this));
    }

    @Override
    public final void onFailure() {
    }
}
