/*
 * Runs once BillingManager's client has connected: the purchases Play still holds unfinished are
 * taken up again, as GoogleIabDelegate2 takes them up for both Play paths.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2;

public class BillingQueryCallback implements Runnable {
    @Override
    public void run() {
        GoogleIabDelegate2.getInstance().queryPurchasesUpdate(null, null);
    }
}
