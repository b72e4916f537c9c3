/*
 * The one store of Play product details, by product id, filled by every product query and read
 * before a purchase or a verification queries again. PurchaseVerifier.SkuDetailsCache is this
 * same store. The last purchases Play reported are kept beside it, by purchase token.
 */
package com.privirix.qcsdk.obf;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SkuDetailsCache {
    public static final SkuDetailsCache INSTANCE = new SkuDetailsCache();

    private final Map<String, ProductDetails> productDetails = new ConcurrentHashMap<>();
    private final Map<String, Purchase> purchases = new ConcurrentHashMap<>();

    public ProductDetails getProductDetails(String productId) {
        return productId == null ? null : productDetails.get(productId);
    }

    public void putProductDetails(String productId, ProductDetails details) {
        productDetails.put(productId, details);
    }

    public void put(String productId, ProductDetails details) {
        putProductDetails(productId, details);
    }

    public void cachePurchases(List<Purchase> list) {
        for (Purchase purchase : list) {
            if (purchase != null) {
                purchases.put(purchase.getPurchaseToken(), purchase);
            }
        }
    }
}
