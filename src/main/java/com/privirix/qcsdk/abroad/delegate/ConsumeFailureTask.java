/*
 * Posted to the UI thread when the billing connection fails before consuming. It reports error 8
 * for the task's order JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

public final class ConsumeFailureTask implements Runnable {
    public final ConsumePurchaseTask task;

    public ConsumeFailureTask(ConsumePurchaseTask task) {
        this.task = task;
    }

    public final void run() {

        task.delegate.onVerifyPurchaseError(task.orderJson, 8, "consumeImpl Consume error ");
    }
}
