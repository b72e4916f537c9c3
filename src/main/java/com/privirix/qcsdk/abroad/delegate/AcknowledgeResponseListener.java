/*
 * Handles the billing client's answer to the acknowledge request sent by AcknowledgePurchaseTask.
 * A null result is reported and dropped. Every other result is logged with its response code, and
 * only an OK result goes on: it builds a JSON with sku, order_id and cp_order_id from the purchase
 * and passes it to queryVerifyPurchaseSkuDetails to start verification.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener {
    public final AcknowledgePurchaseTask task;

    public AcknowledgeResponseListener(AcknowledgePurchaseTask task) {
        this.task = task;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult == null) {
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 acknowledgeImpl query onAcknowledgePurchaseResponse failed billingResult null");
            return;
        }

        // This log line is written even when the code is OK.
        QCSdkCommonUtil.reportError(LogStringBuilder.create("GoogleIabDelegate2 acknowledgeImpl query onAcknowledgePurchaseResponse billingResult respCode:")
                .append(billingResult.getResponseCode()).toString());

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            JSONObject params = new JSONObject();
            String product = "";
            try {
                // With several products, each put overwrites sku, so the JSON and product both
                // keep the last one. With none, product stays empty.
                for (String sku : this.task.purchase.getProducts()) {
                    product = sku;
                    params.put("sku", sku);
                }
                params.put("order_id", this.task.purchase.getOrderId());
                params.put("cp_order_id", this.task.purchase.getDeveloperPayload());
                // Fall back to the obfuscated account id when no developer payload is set.
                if (TextUtils.isEmpty(this.task.purchase.getDeveloperPayload()) && this.task.purchase.getAccountIdentifiers() != null) {
                    params.put("cp_order_id", this.task.purchase.getAccountIdentifiers().getObfuscatedAccountId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            task.delegate.queryVerifyPurchaseSkuDetails(task.purchase, params, product, 3);
        }
    }


}
