/*
 * Stand-in for the Amazon Appstore In-App Purchasing SDK (com.amazon.device.iap, served by no
 * reachable registry): only the members this project calls.
 */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store sells, read from its JSON (sku, productType, price, title, description).
 */
public final class Product {
    private final JSONObject json;

    public Product(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("sku");
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(json.toString());
    }
}
