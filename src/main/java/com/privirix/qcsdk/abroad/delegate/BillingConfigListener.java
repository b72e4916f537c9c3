/*
 * Logs the result of a billing config request through reportError. It writes the country code when
 * the result is OK and a config is present, and a failure line otherwise. It keeps no state and
 * sends nothing back to a caller.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

public final class BillingConfigListener implements BillingConfigResponseListener {

    @Override
    public final void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 getBillingConfigAsync countryCode: " + billingConfig.getCountryCode());
        }else {
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 getBillingConfigAsync failed");
        }
    }
}
