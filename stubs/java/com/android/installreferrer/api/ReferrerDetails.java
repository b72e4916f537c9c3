/* Stand-in for the Play Install Referrer library's ReferrerDetails (com.android.installreferrer, an AAR no reachable registry serves). */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;

    public ReferrerDetails(String referrer) {
        this.referrer = referrer;
    }

    public String getInstallReferrer() {
        return referrer;
    }
}
