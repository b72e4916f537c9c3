/*
 * Holds the install-referrer connection whose answer goes with the activation report.
 */
package com.privirix.qcsdk.obf;

import com.android.installreferrer.api.InstallReferrerClient;

public class ActivationReporter {
    private static final ActivationReporter INSTANCE = new ActivationReporter();

    public InstallReferrerClient referrerClient;
    /** The install referrer, once the referrer connection has told it; sent with the activation report. */
    public String referrer;

    public static ActivationReporter getInstance() {
        return INSTANCE;
    }

    public void startConnection(InstallReferrerListener listener) {
        referrerClient.startConnection(listener);
    }
}
