/*
 * The host's view of the SDK's results. The methods that every implementer overrides are abstract;
 * the store-specific ones, which only one bridge handles, have empty defaults.
 */
package com.privirix.qcsdk.abroad;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.util.List;

/**
 * An implementer must override the abstract methods for privacy, init, login, sharing, unread
 * count and review. The store results reach it only through the matching default methods, so a
 * host that wants them overrides those.
 */
public interface QCSDKCallback {
    void checkPrivacySuccess();

    void checkPrivacyFail();

    void initSuccess();

    void initFail();

    void onLoginSuccess(JSONObject user);

    void onLoginFail();

    void onLoginCancel();

    void onLogoutSuccess(JSONObject user);

    void onBindAccountSuccess(JSONObject info);

    void fbShareLinkCallback(JSONObject info);

    void fbSharePhotoCallback(JSONObject info);

    void fbShareMediaCallback(JSONObject result);

    void fbShareVideoCallback(JSONObject result);

    void twShareLinkCallback(JSONObject info);

    void instagramShareCallback(JSONObject result);

    void tiktokShareCallback(JSONObject info);

    void lineShareCallback(JSONObject info);

    void sendShareCallback(JSONObject info);

    void onServiceMsgUnreadCountChanged(int count);

    void onReviewFlowResult(boolean success);

    /**
     * Each default body is empty, so a host that does not override one gets no signal at all for
     * that result.
     */
    default void purchaseCallback(JSONObject purchase) {
    }

    default void querySkuDetailsSuccess(List<String> skuDetailsList) {
    }

    default void querySkuDetailsUnavailable(List<String> skuDetailsList) {
    }

    default void iabPurchaseCallback(JSONObject json) {
    }

    default void onIabQuerySkuDetailsSuccess(List<SkuDetails> detailsList) {
    }

    default void onIabQuerySkuDetailsFail(List<String> skuList) {
    }

    /**
     * The Amazon adapter sends every purchase result here: state 0 for a new receipt and 9 once it
     * is fulfilled. Each result carries "channel" and "errorMessage".
     */
    default void iapPurchaseCallback(JSONObject json) {
    }

    /**
     * One product query can produce two calls: first the unavailable ids, then the products that
     * were found.
     */
    default void onIapQuerySkuDetailsSuccess(List<Product> detailsList) {
    }

    /**
     * Takes no arguments, because the whole query failed.
     */
    default void onIapQuerySkuDetailsFail() {
    }

    default void onIapQuerySkuDetailsUnavailable(List<String> skus) {
    }
}
