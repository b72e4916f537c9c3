/*
 * Stand-in for the Amazon Appstore In-App Purchasing SDK (com.amazon.device.iap, served by no
 * reachable registry): only the members this project calls.
 */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the user made, read from its JSON (receiptId, sku, canceled).
 */
public final class Receipt {
    private final JSONObject json;

    public Receipt(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getReceiptId() {
        return json.optString("receiptId");
    }

    public String getSku() {
        return json.optString("sku");
    }

    public boolean isCanceled() {
        return json.optBoolean("canceled");
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(json.toString());
    }
}
