/*
 * Wraps a Runnable as a ServiceRequest so that it runs only when the billing request fails; run
 * does nothing on success.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2.ServiceRequest;

public final class SetupCallbackWrapper implements ServiceRequest {
    public final Runnable callback;

    public SetupCallbackWrapper(Runnable callback) {
        this.callback = callback;
    }

    public final void run() {
    }

    @Override
    public final void onFailure() {
        if (callback != null)
            callback.run();
    }
}
