/*
 * Carries a PurchaseLauncher onto the UI thread and calls the delegate's purchaseImpl with that
 * launcher's activity, product details and order JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

public final class PurchaseUiTask implements Runnable {
    public final PurchaseLauncher launcher;

    public PurchaseUiTask(PurchaseLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        launcher.delegate.purchaseImpl(launcher.activity, launcher.details, launcher.orderJson);
    }
}
