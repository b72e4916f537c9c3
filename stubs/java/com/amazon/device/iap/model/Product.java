/* Stand-in for the Amazon Appstore IAP SDK's Product (com.amazon.device.iap, served by no reachable registry). */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private final String sku;

    public Product(String sku) {
        this.sku = sku;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("sku", sku);
    }
}
