/*
 * Hands each SDK result to every registered QCSDKCallback: the host's (registered by
 * QCPlatformEx.init and checkPrivacy) and any screen that listens, such as BindActivity.
 */
package com.privirix.qcsdk.obf;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;
import com.privirix.qcsdk.abroad.QCSDKCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans every QCSDKCallback event out to each callback in callbacks, in list order; because it
 * implements the same interface, this one object can be handed to any code that expects a single
 * QCSDKCallback.
 */
public class CallbackDispatcher implements QCSDKCallback {
    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();
    /**
     * Shared and mutable: code that adds or removes entries should hold this list's lock, because
     * targets copies the list under that same lock. A callback added twice is called twice for
     * each event.
     */
    public static final List<QCSDKCallback> callbacks = new ArrayList<>();

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The copy is taken under the lock and iterated outside it. A callback can therefore register
     * or unregister itself while an event is being delivered without a
     * ConcurrentModificationException. Such a change takes effect from the next event, not the
     * current one.
     */
    private static List<QCSDKCallback> targets() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    @Override
    public void checkPrivacySuccess() {
        // Callbacks run one after another on the caller's thread. An exception thrown by one
        // callback propagates out of this loop, so callbacks later in the list do not receive that
        // event.
        for (QCSDKCallback cb : targets()) {
            cb.checkPrivacySuccess();
        }
    }

    @Override
    public void checkPrivacyFail() {
        for (QCSDKCallback cb : targets()) {
            cb.checkPrivacyFail();
        }
    }

    @Override
    public void initSuccess() {
        for (QCSDKCallback cb : targets()) {
            cb.initSuccess();
        }
    }

    @Override
    public void initFail() {
        for (QCSDKCallback cb : targets()) {
            cb.initFail();
        }
    }

    /**
     * Every callback gets the same JSONObject instance. If one callback changes it, later
     * callbacks see the change.
     */
    @Override
    public void onLoginSuccess(JSONObject user) {
        for (QCSDKCallback cb : targets()) {
            cb.onLoginSuccess(user);
        }
    }

    @Override
    public void onLoginFail() {
        for (QCSDKCallback cb : targets()) {
            cb.onLoginFail();
        }
    }

    @Override
    public void onLoginCancel() {
        for (QCSDKCallback cb : targets()) {
            cb.onLoginCancel();
        }
    }

    @Override
    public void onLogoutSuccess(JSONObject user) {
        for (QCSDKCallback cb : targets()) {
            cb.onLogoutSuccess(user);
        }
    }

    @Override
    public void onBindAccountSuccess(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.onBindAccountSuccess(info);
        }
    }

    @Override
    public void fbShareLinkCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.fbShareLinkCallback(info);
        }
    }

    @Override
    public void fbSharePhotoCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.fbSharePhotoCallback(info);
        }
    }

    @Override
    public void fbShareMediaCallback(JSONObject result) {
        for (QCSDKCallback cb : targets()) {
            cb.fbShareMediaCallback(result);
        }
    }

    @Override
    public void fbShareVideoCallback(JSONObject result) {
        for (QCSDKCallback cb : targets()) {
            cb.fbShareVideoCallback(result);
        }
    }

    @Override
    public void twShareLinkCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.twShareLinkCallback(info);
        }
    }

    @Override
    public void instagramShareCallback(JSONObject result) {
        for (QCSDKCallback cb : targets()) {
            cb.instagramShareCallback(result);
        }
    }

    @Override
    public void tiktokShareCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.tiktokShareCallback(info);
        }
    }

    @Override
    public void lineShareCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.lineShareCallback(info);
        }
    }

    @Override
    public void sendShareCallback(JSONObject info) {
        for (QCSDKCallback cb : targets()) {
            cb.sendShareCallback(info);
        }
    }

    /**
     * The count is passed through unchanged to every callback.
     */
    @Override
    public void onServiceMsgUnreadCountChanged(int count) {
        for (QCSDKCallback cb : targets()) {
            cb.onServiceMsgUnreadCountChanged(count);
        }
    }

    @Override
    public void onReviewFlowResult(boolean success) {
        for (QCSDKCallback cb : targets()) {
            cb.onReviewFlowResult(success);
        }
    }

    /**
     * Purchase results travel through three separate events: this one, iabPurchaseCallback (the
     * older Play calls that BillingManager serves) and iapPurchaseCallback. Each event reaches
     * only its own method on every callback.
     */
    @Override
    public void purchaseCallback(JSONObject purchase) {
        for (QCSDKCallback cb : targets()) {
            cb.purchaseCallback(purchase);
        }
    }

    @Override
    public void querySkuDetailsSuccess(List<String> skuDetailsList) {
        for (QCSDKCallback cb : targets()) {
            cb.querySkuDetailsSuccess(skuDetailsList);
        }
    }

    @Override
    public void querySkuDetailsUnavailable(List<String> skuDetailsList) {
        for (QCSDKCallback cb : targets()) {
            cb.querySkuDetailsUnavailable(skuDetailsList);
        }
    }

    @Override
    public void iabPurchaseCallback(JSONObject json) {
        for (QCSDKCallback cb : targets()) {
            cb.iabPurchaseCallback(json);
        }
    }

    /**
     * Play Billing SkuDetails go through this method, while onIapQuerySkuDetailsSuccess carries
     * Amazon IAP Product objects. The two query paths never share a listener method.
     */
    @Override
    public void onIabQuerySkuDetailsSuccess(List<SkuDetails> detailsList) {
        for (QCSDKCallback cb : targets()) {
            cb.onIabQuerySkuDetailsSuccess(detailsList);
        }
    }

    @Override
    public void onIabQuerySkuDetailsFail(List<String> skuList) {
        for (QCSDKCallback cb : targets()) {
            cb.onIabQuerySkuDetailsFail(skuList);
        }
    }

    @Override
    public void iapPurchaseCallback(JSONObject json) {
        for (QCSDKCallback cb : targets()) {
            cb.iapPurchaseCallback(json);
        }
    }

    @Override
    public void onIapQuerySkuDetailsSuccess(List<Product> detailsList) {
        for (QCSDKCallback cb : targets()) {
            cb.onIapQuerySkuDetailsSuccess(detailsList);
        }
    }

    @Override
    public void onIapQuerySkuDetailsFail() {
        for (QCSDKCallback cb : targets()) {
            cb.onIapQuerySkuDetailsFail();
        }
    }

    @Override
    public void onIapQuerySkuDetailsUnavailable(List<String> skus) {
        for (QCSDKCallback cb : targets()) {
            cb.onIapQuerySkuDetailsUnavailable(skus);
        }
    }
}
