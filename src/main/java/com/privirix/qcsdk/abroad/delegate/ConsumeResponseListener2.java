/*
 * Receives the result of the consumeAsync call started by ConsumePurchaseTask. A null or non-OK
 * result is logged, with its code when there is one, and a ConsumeErrorTask on the UI thread
 * reports error 8 against the task's order JSON. On OK, a new JSON with order_id, cp_order_id,
 * sku, state 9 and the channel name goes to purchaseCallback, and then the purchase's original
 * JSON is logged.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConsumeResponseListener2 implements ConsumeResponseListener {
    public final ConsumePurchaseTask task;

    public ConsumeResponseListener2(ConsumePurchaseTask task) {
        this.task = task;
    }



    @Override
    public final void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
        // The null check comes first, so getResponseCode is never
        // called on null.
        if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (billingResult != null)
                QCSdkCommonUtil.reportError(LogStringBuilder.create("GoogleIabDelegate2 实际消耗结果：consumeImpl query consumeAsync billingResult respCode:")
                        .append(billingResult.getResponseCode()).toString());
            else
                QCSdkCommonUtil.reportError("GoogleIabDelegate2 实际消耗结果：google api consumeImpl query consumeAsync failed billingResult null");
            ActivityUtil.runOnUIThread(new ConsumeErrorTask(this));
            return;
        }

        // This JSON is built from the purchase itself, not from the task's order JSON.
        JSONObject purchaseParams = new JSONObject();
        try {
            purchaseParams.put("order_id", this.task.purchase.getOrderId());
            purchaseParams.put("cp_order_id", this.task.purchase.getDeveloperPayload());
            // Fall back to the obfuscated account id when no developer payload is set.
            if (TextUtils.isEmpty(this.task.purchase.getDeveloperPayload()) &&
                    this.task.purchase.getAccountIdentifiers() != null)
                purchaseParams.put("cp_order_id", this.task.purchase.getAccountIdentifiers().getObfuscatedAccountId());
            // With several products, the last one is the sku that remains.
            for (String sku : this.task.purchase.getProducts())
                purchaseParams.put("sku", sku);
            purchaseParams.put(QCSdkCommonUtil.KeyName_State, 9);
            purchaseParams.put("channel", this.task.delegate.getIapChannelName());
            QCSdkCommonUtil.purchaseCallback(purchaseParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QCSdkCommonUtil.reportError(LogStringBuilder.create("GoogleIabDelegate2 consumeImpl  onConsumeResponse successes: ")
                .append(this.task.purchase.getOriginalJson()).toString());
    }


}
