/*
 * Runs once BillingManager's client has connected: the purchases Play still holds unfinished are
 * taken up again by the Play adapter ("google"), which finishes them for both Play paths.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;

public class BillingQueryCallback implements Runnable {
    @Override
    public void run() {
        IapAdapterDelegate.getInstance().queryPurchasesUpdate(null, null, "google");
    }
}
