/*
 * Holds the install-referrer connection whose answer goes with the activation report.
 */
package com.privirix.qcsdk.obf;

import com.android.installreferrer.api.InstallReferrerClient;

public class ActivationReporter {
    private static final ActivationReporter INSTANCE = new ActivationReporter();

    public InstallReferrerClient referrerClient;

    public static ActivationReporter getInstance() {
        return INSTANCE;
    }

    public void startConnection(InstallReferrerListener listener) {
    }
}
