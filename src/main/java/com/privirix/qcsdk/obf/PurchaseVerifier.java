/*
 * The purchase-verification steps reach the product-details store under this name; it is the
 * same store as SkuDetailsCache.INSTANCE.
 */
package com.privirix.qcsdk.obf;

public class PurchaseVerifier {
    public static final SkuDetailsCache SkuDetailsCache = com.privirix.qcsdk.obf.SkuDetailsCache.INSTANCE;
}
