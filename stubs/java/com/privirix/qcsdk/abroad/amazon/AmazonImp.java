/*
 * Stand-in for the Amazon channel's adapter module (Login with Amazon and Amazon IAP, not here):
 * the "amazon" adapter that IapAdapterDelegate loads by name, signing in through the Login with
 * Amazon screen.
 */
package com.privirix.qcsdk.abroad.amazon;

import com.privirix.qcsdk.abroad.misc.ChannelSignInAdapter;

public class AmazonImp extends ChannelSignInAdapter {
    private static final AmazonImp INSTANCE = new AmazonImp();

    private AmazonImp() {
        super("amazon", "com.amazon.identity.auth.device.AUTHORIZE", 8887);
    }

    public static AmazonImp getInstance() {
        return INSTANCE;
    }
}
