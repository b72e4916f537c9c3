/*
 * Told when the install-referrer connection is set up: keeps the install referrer for the
 * activation report and closes the connection.
 */
package com.privirix.qcsdk.obf;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public class InstallReferrerListener implements InstallReferrerStateListener {
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        InstallReferrerClient client = ActivationReporter.getInstance().referrerClient;
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK && client != null) {
            try {
                ActivationReporter.getInstance().referrer = client.getInstallReferrer().getInstallReferrer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.endConnection();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
