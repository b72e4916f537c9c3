/*
 * Passes billing client connection events to one ServiceRequest. A setup result that is non-null
 * and OK calls run. A null or any other result calls onFailure, and so does a disconnect. A null
 * request is ignored in every case.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2.ServiceRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class BillingStateListener implements BillingClientStateListener {
    public final ServiceRequest request;
    public BillingStateListener(ServiceRequest request) {
        this.request = request;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        if (request != null)
            request.onFailure();
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (this.request != null)
                this.request.run();
        }else {
            if (this.request != null)
                this.request.onFailure();
        }

    }
}
