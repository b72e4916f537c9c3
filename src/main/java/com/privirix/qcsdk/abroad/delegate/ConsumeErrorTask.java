/*
 * Posted to the UI thread when consume returns a null or non-OK result. It reports error 8 for the
 * task's order JSON through onVerifyPurchaseError.
 */
package com.privirix.qcsdk.abroad.delegate;

public final class ConsumeErrorTask implements Runnable {
    public final ConsumeResponseListener2 listener;
    public ConsumeErrorTask(ConsumeResponseListener2 listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.task.delegate.onVerifyPurchaseError(listener.task.orderJson, 8, "google api consumeImpl query consumeAsync failed billingResult null");
    }
}
