/*
 * Connects the SDK's in-app purchase interface to Google Play Billing. A purchase goes through
 * these steps: product lookup, server-side order creation, the Play purchase sheet, server
 * verification, and finally acknowledgement or consumption. All billing work passes through
 * runServiceRequest. It runs a request at once when the shared BillingClient is ready; otherwise
 * it rebuilds the client if needed, starts a connection and hands the request to the connection
 * listener. Purchase results arrive in purchasesUpdatedListener, which either feeds successful
 * purchases to processPurchases or maps each failure code to an optional message box, a retry or
 * an error callback. Product lookups fill SkuDetailsCache so that later purchases and
 * verifications can skip the network query. Every failure that reaches the game ends in
 * onVerifyPurchaseError with a numeric state code.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;
import com.privirix.qcsdk.obf.SkuDetailsCache;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.QCSdkCommonUtil;
import com.privirix.qcsdk.util.IabPurchaseManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields of the single instance returned by getInstance. Billing
 * callbacks and caller code read and replace these fields without any locking.
 */
public class GoogleIabDelegate2 implements IIapAdapter {
    private static final String TAG = "GoogleIabDelegate2";

    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance,
     * so every caller shares one billing client and one product-type setting.
     */
    private static GoogleIabDelegate2 sInstance = new GoogleIabDelegate2();

    /**
     * Null until runServiceRequest or initIap builds it, and replaced whenever it is null or
     * CLOSED; initIap also replaces it whenever it is not ready. Code that needs the client must
     * read this field each time rather than keep an older reference. Package-private so that other
     * classes in this package can reach it.
     */
    BillingClient mBillingClient = null;
    //默认inapp
    private String skuTypes = ProductType.INAPP;

    private GoogleIabDelegate2() {
    }

    /**
     * Never returns null, because the instance is created in the static initializer.
     */
    public static GoogleIabDelegate2 getInstance() {
        return sInstance;
    }


    /**
     * A unit of billing work that needs a connected client. runServiceRequest calls run directly
     * when the client is ready; otherwise it passes the whole request to BillingStateListener
     * together with the connection attempt. onFailure is the path for work that cannot go ahead,
     * and several callers leave it empty, so their failures stay silent.
     */
    public interface ServiceRequest {
        void run();

        void onFailure();
    }

    /**
     * Asks the current client whether the PRODUCT_DETAILS feature is available. mBillingClient
     * must already be non-null, because it is dereferenced without a check. If the answer is
     * SERVICE_DISCONNECTED, a reconnect starts but the method still returns false, so the caller's
     * current work is dropped rather than retried after the reconnect.
     */
    private boolean isProductDetailsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        int responseCode = billingResult.getResponseCode();
        //Query ProductDetails Start
        if (responseCode == BillingResponseCode.OK) {
            //Query ProductDetails Success
            return true;
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            // A null request only restarts the connection; nothing is queued to run once it comes
            // back.
            runServiceRequest(null);
        }
        //Query ProductDetails Unsuccessful
        return false;
    }

    /**
     * Same pattern as isProductDetailsSupported, but for the SUBSCRIPTIONS feature. queryPurchases
     * calls it only for the "subs" type, after the product-details check has already passed.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        //Query Subscriptions Start
        if (responseCode == BillingResponseCode.OK) {
            //Query Subscriptions Success
            return true;
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            runServiceRequest(null);
        }
        //Query Subscriptions Unsuccessful
        return false;
    }

    /**
     * Requests the Play billing configuration once a connection exists and sends the answer to
     * BillingConfigListener. A connection failure is ignored, because onFailure is empty.
     */
    private void getBillingConfigAsync() {
        ServiceRequest serviceRequest = new ServiceRequest() {
            @Override
            public void run() {
                GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
                mBillingClient.getBillingConfigAsync(params, new BillingConfigListener());
            }

            @Override
            public void onFailure() { }
        };

        runServiceRequest(serviceRequest);
    }

    /**
     * The single gate for all billing calls. Example: the first call finds the client null, builds
     * one and starts connecting. A second call made while that client is still CONNECTING finds it
     * neither ready nor CLOSED, so it reuses the client and calls startConnection again with its
     * own listener. A null serviceRequest is allowed and means "connect only".
     */
    private void runServiceRequest(ServiceRequest serviceRequest) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            if (serviceRequest != null) {
                // Runs synchronously on the caller's thread, so the request's code must be fine to
                // run wherever runServiceRequest was called from.
                serviceRequest.run();
            }
        } else {
            //To get the mBillingClient connection status, use getConnectionState.
            if (mBillingClient == null || mBillingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                // Built from the application context, so the client is not tied to any Activity.
                // Pending one-time purchases are enabled, and every purchase result, whichever
                // code launched it, is routed to purchasesUpdatedListener.
                mBillingClient = BillingClient.newBuilder(ActivityUtil.getAppContext())
                        .enablePendingPurchases(
                                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .setListener(purchasesUpdatedListener)
                        .build();
            }

            Log.i(TAG, "mBillingClient startConnection");
            // Whether the request later runs or fails is decided inside BillingStateListener from
            // the connection outcome. The request handed on may be null.
            mBillingClient.startConnection(new BillingStateListener(serviceRequest));
        }
    }

    /**
     * Asks Play for the purchases it still reports for one product type and sends any it finds to
     * processPurchases, which acknowledges or re-verifies them. Every outcome, including success,
     * is recorded through reportError. None of these outcomes produces an error callback to the
     * game.
     */
    public void queryPurchases(String productType) {
        runServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                //Check if ProductDetails are supported
                if (!isProductDetailsSupported()) {
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + productType + " queryPurchases not Supported ProductDetails");
                    return;
                }
                if (productType.equals(ProductType.SUBS)) {
                    //Check if Subscriptions are supported
                    if (!isSubscriptionSupported()) {
                        QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + productType + " queryPurchases not Supported Subscription");
                        return;
                    }
                }
                // The answer arrives asynchronously in the listener below. This method returns
                // before any purchase has been processed.
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(
                                    BillingResult billingResult, List<Purchase> list) {
                                // A non-empty list is processed whatever the response code says.
                                // An empty or null list with OK means Play reports no outstanding
                                // purchases of this type.
                                if (list != null && list.size() > 0) {
                                    processPurchases(list);
                                    String reportLog = "GoogleIabDelegate2 " + productType + " queryPurchases onQueryPurchasesResponse success , List<Purchase> size ："+ list.size();
                                    QCSdkCommonUtil.reportError(reportLog);
                                } else {
                                    // A null result and a non-OK code are told apart only in the
                                    // log text. Neither retries the query.
                                    if (billingResult != null) {
                                        int code = billingResult.getResponseCode();
                                        if (code == BillingResponseCode.OK) {
                                            String reportLog = "GoogleIabDelegate2 " + productType + " queryPurchases onQueryPurchasesResponse success , List<Purchase> is null ，即暂不存在未消耗的订单";
                                            QCSdkCommonUtil.reportError(reportLog);
                                        } else {
                                            String reportLog = "GoogleIabDelegate2 " + productType + " queryPurchases onQueryPurchasesResponse failed , billingResult.getResponseCode() -" + code;
                                            QCSdkCommonUtil.reportError(reportLog);
                                        }
                                    } else {
                                        String reportLog = "GoogleIabDelegate2 " + productType + " queryPurchases onQueryPurchasesResponse billingResult is null，即查询已购买商品失败";
                                        QCSdkCommonUtil.reportError(reportLog);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onFailure() {
                QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + productType + " queryPurchases queryPurchasesAsync failed");
            }
        });
    }

    /**
     * 处理查询结果及回调
     */
    private void processPurchases(List<Purchase> purchases) {
        // The whole list is cached first, including purchases that are not in PURCHASED state,
        // before any of them is handled below.
        SkuDetailsCache.INSTANCE.cachePurchases(purchases);

        for (Purchase purchase : purchases) {
            // Null entries and purchases in any other state, such as pending ones, are skipped
            // here without any callback.
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase is only acknowledged here. Only an already
                // acknowledged purchase goes on to server verification and, through it, to
                // consume. A purchase seen for the first time therefore needs a later query, after
                // acknowledgement, before it is verified.
                if (!purchase.isAcknowledged()) {
                    acknowledgeImpl(purchase);
                } else {
                    JSONObject params = new JSONObject();
                    String sku = "";
                    try {
                        // "sku" is overwritten for each product, so with several products the last
                        // id wins and sku ends as that id. An empty product list leaves
                        // sku as "" and no "sku" key.
                        for (String productId : purchase.getProducts()) {
                            sku = productId;
                            params.put("sku", sku);
                        }
                        params.put("order_id", purchase.getOrderId());
                        params.put("cp_order_id", purchase.getDeveloperPayload());
                        if (TextUtils.isEmpty(purchase.getDeveloperPayload()) && purchase.getAccountIdentifiers() != null) {
                            params.put("cp_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        }
                    } catch (JSONException e) {
                        // A JSON failure leaves params partly filled, but verification below still
                        // runs with whatever was put. The retry count passed on is 3, which allows
                        // up to four server attempts.
                        e.printStackTrace();
                    }

                    //补单：交由服务端验签
                    queryVerifyPurchaseSkuDetails(purchase, params, sku, 3);
                }
            }
        }
    }

    //Setup callbacks
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Receives the result of every launchBillingFlow on any client this class builds. OK
        // results go to processPurchases. Each other code picks its own mix of a localized message
        // box (skipped when isHidePurchaseDialogMsg is true), a re-query of owned purchases, and
        // an error callback with its own state code.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            // A null result is handled apart from non-OK codes, because its response code cannot
            // be read.
            if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult == null) {
                    // Only this null-result branch posts the error callback to the UI thread. The
                    // switch below calls onVerifyPurchaseError directly on the thread that
                    // delivered the callback.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onVerifyPurchaseError(new JSONObject(), 6, "onPurchasesUpdated failed, billingResult null");
                        }
                    });
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2 PurchasesUpdatedListener query onPurchasesUpdated failed billingResult null");
                    return;
                } else {
                    // Builds a suffix for the log. Example: three purchases give ",
                    // purchases.size()：3"; a null or empty list gives ", purchases is null ".
                    String purchasessize = ", purchases is null ";
                    if (purchases != null && purchases.size() > 0) {
                        purchasessize = ", purchases.size()：" + purchases.size();
                    }
                    final int code = billingResult.getResponseCode();
                    String reportLog = "GoogleIabDelegate2 PurchasesUpdatedListener query onPurchasesUpdated billingResult respCode:" + billingResult.getResponseCode() + purchasessize;
                    QCSdkCommonUtil.reportError(reportLog);
                    // Example: USER_CANCELED shows the cancelled message and reports state 3 with
                    // "Cancelled". SERVICE_UNAVAILABLE and ITEM_ALREADY_OWNED show nothing and
                    // report nothing; they only re-query.
                    switch (code) {
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            String developerErrorMessage = "onPurchaseUpdate DEVELOPER_ERROR " + billingResult.getDebugMessage();
                            Log.w(TAG, developerErrorMessage);
                            onVerifyPurchaseError(new JSONObject(), -1, developerErrorMessage);
                            break;

                        // Reconnects, then re-queries every configured product type. The game gets
                        // state 5 only if the reconnect reports failure; a successful reconnect
                        // sends no error callback for the failed purchase.
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            Log.i(TAG, "Service broken, retry");
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
                            }

                            runServiceRequest(new ServiceRequest() {
                                @Override
                                public void run() {
                                    // Uses the skuTypes setting, so "inapp,subs" re-queries both
                                    // types and "subs" re-queries only subscriptions.
                                    if(isInAppSupported()){
                                        queryPurchases(ProductType.INAPP);
                                    }
                                    if(isSubsSupported()){
                                        queryPurchases(ProductType.SUBS);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    ActivityUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onVerifyPurchaseError(new JSONObject(), 5, "Purchase failed: " + code);
                                        }
                                    });
                                }
                            });
                            break;

                        // The message is two localized strings joined by a space. The state is 6,
                        // and the error text carries the response code and Play's debug message.
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            StringBuilder sb = new StringBuilder();
                            sb.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed"));
                            sb.append(" ");
                            sb.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support, "qc_sdk_android_giab_feature_not_support"));
                            String featureNotSupportedMessage = sb.toString();
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(featureNotSupportedMessage);
                            }

                            onVerifyPurchaseError(new JSONObject(), 6, " billingResultCode: " + code + " , billingResultMessage: " + billingResult.getDebugMessage());
                            break;

                        // Same message layout as FEATURE_NOT_SUPPORTED, with the item-unavailable
                        // text second, and the same state 6.
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            StringBuilder sb1 = new StringBuilder();
                            sb1.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed"));
                            sb1.append(" ");
                            sb1.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_item_unavailable, "qc_sdk_android_giab_item_unavailable"));
                            String itemUnavailableMessage = sb1.toString();
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(itemUnavailableMessage);
                            }

                            onVerifyPurchaseError(new JSONObject(), 6, " billingResultCode: " + code + " , billingResultMessage: " + billingResult.getDebugMessage());
                            break;

                        // Only re-queries outstanding purchases. There is no message box and no
                        // error callback, so the game receives no result for this purchase
                        // attempt.
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            Log.w(TAG, "onPurchaseUpdate SERVICE_TIMEOUT, retry");
                            if(isInAppSupported()){
                                queryPurchases(ProductType.INAPP);
                            }
                            if(isSubsSupported()){
                                queryPurchases(ProductType.SUBS);
                            }
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_cancelled, "qc_sdk_android_giab_purchase_cancelled"));
                            }
                            onVerifyPurchaseError(new JSONObject(), 3, "Cancelled");
                            break;

                        // Same layout as the other "purchase failed" cases, with the
                        // function-not-supported text and state 6.
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed"));
                            sb2.append(" ");
                            sb2.append(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support"));
                            String billingUnavailableMessage = sb2.toString();
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(billingUnavailableMessage);
                            }
                            onVerifyPurchaseError(new JSONObject(), 6, " billingResultCode: " + code + " , billingResultMessage: " + billingResult.getDebugMessage());

                            break;
                        // The item is treated as an outstanding purchase. Re-querying lets
                        // processPurchases acknowledge or re-verify it, and no error callback is
                        // sent.
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            QCSdkCommonUtil.reportError("GoogleIabDelegate2 onPurchaseUpdate ITEM_ALREADY_OWNED - " + billingResult.getDebugMessage());
                            if(isInAppSupported()){
                                queryPurchases(ProductType.INAPP);
                            }
                            if(isSubsSupported()){
                                queryPurchases(ProductType.SUBS);
                            }
                            break;

                        // Shows only the generic "purchase failed" text and reports state 9.
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            String notOwnedMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(notOwnedMessage);
                            }
                            onVerifyPurchaseError(new JSONObject(), 9, " billingResultCode: " + code + " , billingResultMessage: " + billingResult.getDebugMessage());
                            break;

                        // Shows the network-down text and reports state 5, the same state the
                        // reconnect failure above uses.
                        case BillingClient.BillingResponseCode.NETWORK_ERROR:
                            Log.w(TAG, "onPurchasesUpdated SERVICE_UNAVAILABLE");
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"));
                            }
                            onVerifyPurchaseError(new JSONObject(), 5, "onPurchasesUpdated SERVICE_UNAVAILABLE");
                            break;

                        // Covers ERROR and every code not listed above, reporting state -1.
                        // Example: code 12 with debug text "x" produces the message
                        // "onPurchasesUpdated : 12: x", where the extra space comes from the first
                        // argument.
                        case BillingClient.BillingResponseCode.ERROR:
                        default:
                            String errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                            if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                ActivityUtil.openMsgBox(errorMessage);
                            }
                            String errStr = String.format(Locale.getDefault(), "%s: %d: %s",
                                    "onPurchasesUpdated ", code, billingResult.getDebugMessage());
                            onVerifyPurchaseError(new JSONObject(), -1, errStr);
                            break;
                    }
                }
            } else {
                // An OK result with a null or empty list does nothing, so no callback reaches the
                // game.
                if (purchases != null && purchases.size() > 0) {
                    processPurchases(purchases);
                }
            }
        }
    };

    /**
     * Posts the purchase to the server through payNotify3, using a bearer session header and the
     * app language. When the server answers with status true, the purchase goes on to consume.
     * Null responses and transport errors retry while retryCount is above zero: the value 3 from
     * processPurchases allows four requests, and the last failure reports state 15 or 17. A false
     * status or unparsable JSON is never retried.
     */
    final void verifyIabPurchase(final Purchase purchase, final ProductDetails productDetails, final JSONObject params, final int retryCount) {
        Log.i(TAG, "verifyIabPurchase");
        try {
            // The purchase is dereferenced here, so a null purchase throws. The outer catch then
            // reports state 15.
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 verifyIabPurchase, retryCnt: " + retryCount + ", params: " + params + ", purchase: " + purchase.getOriginalJson());
            HashMap<String, String> header = new HashMap<>();
            header.put(QCSdkCommonUtil.NetApiKeyName_Auth, QCSdkCommonUtil.NetApiKeyName_Bearer + QCSdkCommonUtil.getSessionID());
            header.put(QCSdkCommonUtil.NetApiKeyName_AcptLang, AppLanguageUtils.getCurAppLanguage());
            HashMap<String, Object> body = new HashMap<>();
            body.put("channel", "google");
            // The last product id wins when a purchase holds several.
            for (String sku : purchase.getProducts()) {
                body.put("product_id", sku);
            }
            body.put("trade_no", purchase.getDeveloperPayload());
            if (TextUtils.isEmpty(purchase.getDeveloperPayload()) && purchase.getAccountIdentifiers() != null) {
                body.put("trade_no", purchase.getAccountIdentifiers().getObfuscatedAccountId());
            }
            // The order id is sent under the purchases_token key. The signature and the original
            // JSON go along unchanged for the server to check.
            body.put("purchases_token", purchase.getOrderId());
            body.put("purchase_sign", purchase.getSignature());
            body.put("purchase_json", purchase.getOriginalJson());
            QCSdkCommonUtil.payNotify3(
                    header,
                    body,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String res) {
                            // A null body is handled like a transport error. The request is
                            // retried with the same params object until the count runs out, then
                            // state 15 is reported.
                            if (null == res) {
                                if (retryCount > 0) {
                                    verifyIabPurchase(purchase, productDetails, params, retryCount - 1);
                                } else {
                                    onVerifyPurchaseError(params, 15, "qcsdk verify service error");
                                }
                                return;
                            }
                            Log.d(TAG, "google verify decContent = " + res);
                            try {
                                JSONObject result = new JSONObject(res);
                                // getBoolean throws when "status" is missing or not a boolean.
                                // That lands in the catch below as state 15.
                                boolean status = result.getBoolean("status");
                                if (!status) {
                                    onVerifyPurchaseError(params, 15, result.getString("message"));
                                    return;
                                }

                                // This is the only route from a verified purchase to consume. A
                                // purchase the server rejects is never consumed or reported as
                                // success here.
                                consume(purchase, productDetails, params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onVerifyPurchaseError(params, 15, "notifyPurchase JSONException");
                                QCSdkCommonUtil.reportError("GoogleIabDelegate2 notifyPurchase JSONException" + e.toString() + e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(int errCode, String message, Exception e) {
                            // Each retry is a fresh payNotify3 call, made from inside the previous
                            // call's callback, with retryCount one lower.
                            if (retryCount > 0) {
                                verifyIabPurchase(purchase, productDetails, params, retryCount - 1);
                            } else {
                                onVerifyPurchaseError(params, 17, message);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            onVerifyPurchaseError(params, 15, "iabVerify notifyPurchase exception error");
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 iabVerify notifyPurchase, Exception :  " + e.getLocalizedMessage());
        }

    }

    /**
     * Builds the acknowledge parameters from the purchase token and logs the order id. It then
     * runs AcknowledgePurchaseTask through runServiceRequest, so the acknowledgement waits for a
     * connection when the client is not ready.
     */
    public void acknowledgeImpl(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        QCSdkCommonUtil.reportError("GoogleIabDelegate2 acknowledgeImpl query，调用google api 确认购买应用内商品：" + purchase.getOrderId());
        runServiceRequest(new AcknowledgePurchaseTask(this, acknowledgePurchaseParams, purchase));
    }

    /**
     * Opens the Play purchase sheet for one product. The purchase result arrives later in
     * purchasesUpdatedListener, not here. params must hold a string "order_id"; without it the
     * call fails with state 16 before the sheet opens.
     */
    final void purchaseImpl(final Activity activity, final ProductDetails productDetails, final JSONObject params) {
        runServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                try {
                    String offerToken = null;
                    // Only products with subscription offers get an offer token. One-time products
                    // have no offer list, so none is set.
                    if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                        // Example: offers A (one phase), B (two phases) and C (one phase). The
                        // loop takes A's token, then B's, and stops at B. If no offer has more
                        // than one phase, the last offer's token stays.
                        if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                            for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                                offerToken = offerDetails.getOfferToken();
                                if (offerDetails.getPricingPhases().getPricingPhaseList().size() > 1) {
                                    break;
                                }

                            }
                        } else if (productDetails.getSubscriptionOfferDetails().get(0) != null) {
                            // With a single non-null offer, that offer's token is used directly.
                            offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        }
                    }
                    // An array to hold ProductDetailsParam objects that is used to set the parameters
                    // of the purchase flow.
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                    // ProductDetailsParams is built from the productDetails object.
                    BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails);
                    // A null or empty token is never set on the builder.
                    if (!TextUtils.isEmpty(offerToken)) {
                        productDetailsParamsBuilder.setOfferToken(offerToken);
                    }
                    productDetailsParamsList.add(productDetailsParamsBuilder.build());
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(params.getString("order_id"))
                                    .build();
                    // activity must be a live Activity, because the sheet is shown over it. A
                    // non-OK code here means only that the sheet could not be opened.
                    final BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                    // On failure, the game gets state 6, posted to the UI thread, with a fresh
                    // params object holding just the product id.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        String errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                        if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(errorMessage, activity);
                        }

                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject skuParam = new JSONObject();
                                try {
                                    skuParam.put("sku", productDetails.getProductId());
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                                onVerifyPurchaseError(skuParam, 6, "launchBillingFlow error billingResult: " + billingResult.getResponseCode());
                            }
                        });
                        String reportError = String.format(Locale.getDefault(), "GoogleIabDelegate2 purchaseImpl launchBillingFlow failed with code %d - %s - detail %s",
                                billingResult.getResponseCode(), billingResult.getDebugMessage(), productDetails.toString());
                        QCSdkCommonUtil.reportError(reportError);
                    } else {
                        // OK means only that the sheet was shown. Success or cancellation is still
                        // to come in the purchase listener.
                        String reportError = "GoogleIabDelegate2 purchaseImpl query launchBillingFlow success billingResult respCode:" + billingResult.getResponseCode();
                        QCSdkCommonUtil.reportError(reportError);
                    }
                } catch (JSONException e) {
                    // Reached when order_id is missing or not a string. The game gets state 16
                    // with the exception text, keyed by the product id.
                    e.printStackTrace();
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject skuParam = new JSONObject();
                            try {
                                skuParam.put("sku", productDetails.getProductId());
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            onVerifyPurchaseError(skuParam, 16, "purchase failed: " + e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // A failed connection means the sheet never opens. The game gets state 5 on the UI
                // thread.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject skuParam = new JSONObject();
                        try {
                            skuParam.put("sku", productDetails.getProductId());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        onVerifyPurchaseError(skuParam, 5, "launchBillingFlow error");
                    }
                });
            }
        });
    }

    /**
     * Looks up a single product of the given type. ProductDetailsListener receives the answer
     * along with the success runnable, and SetupCallbackWrapper wraps that same runnable as the
     * failure request used when the connection fails.
     */
    final void queryPurchaseSkuDetails(final String sku, final String type, final Runnable success) {
        List<String> moreSkus = new ArrayList<String>(1);
        moreSkus.add(sku);
        final ProductDetailsListener skuDetailsResponseListener = new ProductDetailsListener(sku, success);
        ServiceRequest failure = new SetupCallbackWrapper(success);
        querySkuDetailsAsync(moreSkus, type, skuDetailsResponseListener, failure);
    }

    /**
     * No product query happens here. The server order is created first, and PurchaseLauncher runs
     * only if the server accepts the order.
     */
    final void queryPurchaseSkuDetailsAsync(final Activity activity, final ProductDetails details, final JSONObject params) {

        //先去服务器下单
        queryCreateOrder(details, params, new PurchaseLauncher(this, activity, details, params));
    }

    //服务器下单
    private void queryCreateOrder(final ProductDetails details, final JSONObject params, final Runnable success) {
        // Works out the price and currency from the product details, converts the price, and posts
        // an order to the server through crateOrder3. The success runnable runs only on a true
        // status; every other outcome reports an error with state 4, 16 or 17.
        try {
            // When the needed offer details are missing, the order is still sent, with price 0 and
            // an empty currency.
            long microunits = 0;
            String currencyCode = "";
            // A one-time product takes the price and currency of its single purchase offer.
            if (ProductType.INAPP.equals(details.getProductType())) {
                if (details.getOneTimePurchaseOfferDetails() == null) {
                    Log.e(TAG, " details.getOneTimePurchaseOfferDetails() null");
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2  details.getOneTimePurchaseOfferDetails() null" + ", sku: " + details.getProductId() + " , purchase purchase_json: " + details.toString());
                } else {
                    microunits = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            } else if (ProductType.SUBS.equals(details.getProductType())) {
                if (details.getSubscriptionOfferDetails() != null) {
                    // Walks every phase of every offer, keeping the last price seen, and stops at
                    // the first phase whose recurrence mode is 2. Example: if no phase has mode 2,
                    // the last phase of the last offer is used.
                    offerloop:
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : details.getSubscriptionOfferDetails()) {
                        List<ProductDetails.PricingPhase> priceList = offerDetails.getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase pricingPhase : priceList) {
                            microunits = pricingPhase.getPriceAmountMicros();
                            currencyCode = pricingPhase.getPriceCurrencyCode();
                            if (pricingPhase.getRecurrenceMode() == 2) {
                                break offerloop;
                            }
                        }
                    }
                } else {
                    Log.e(TAG, " details.getSubscriptionOfferDetails() null");
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2  details.getSubscriptionOfferDetails() null" + ", sku: " + details.getProductId() + " , purchase purchase_json: " + details.toString());
                }
            }

            // Divides the micro price by 10000 and rounds half up, giving hundredths of the
            // currency unit. Example: 4990000 becomes 499, and 1235000 (123.5) becomes 124.
            long amount = 0;
            try {
                BigDecimal bdPriceAmountMicros = new BigDecimal(microunits);
                BigDecimal bdMicroUnitsDivisor = new BigDecimal(10000);
                //保留0位小数,四舍五入
                amount = bdPriceAmountMicros.divide(bdMicroUnitsDivisor, 0, BigDecimal.ROUND_HALF_UP).longValue();
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback truncates instead. Example: 1235000 becomes 123.
                amount = microunits / 10000L;
            }

            HashMap<String, String> header = new HashMap<>();
            // The bearer session id and the current app language travel in the headers. The same
            // headers are used by verifyIabPurchase.
            header.put(QCSdkCommonUtil.NetApiKeyName_Auth, QCSdkCommonUtil.NetApiKeyName_Bearer + QCSdkCommonUtil.getSessionID());
            header.put(QCSdkCommonUtil.NetApiKeyName_AcptLang, AppLanguageUtils.getCurAppLanguage());
            HashMap<String, Object> body = new HashMap<>();
            body.put("channel", "google");
            // getInt("server_id") and getString("order_id") throw when absent, which the outer
            // catch reports as state 16. notify_url and extra are optional and become "" when
            // absent.
            body.put("server_id", params.getInt("server_id"));
            body.put("product_id", details.getProductId());
            body.put("product_desc", details.getTitle());
            body.put("trade_no", params.getString("order_id"));
            body.put("price", amount);
            body.put("currency", currencyCode);
            body.put("notify_url", params.optString("notify_url"));
            body.put("extra", params.optString("extra"));
            QCSdkCommonUtil.crateOrder3(
                    header,
                    body,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String res) {
                            // A null body reports state 4 at once. Unlike verification, order
                            // creation is not retried.
                            if (null == res) {
                                onVerifyPurchaseError(params, 4, "qcsdk precharge order: service error");
                                return;
                            }
                            Log.d(TAG, "google crateOrder3 decContent = " + res);
                            try {
                                JSONObject result = new JSONObject(res);
                                boolean status = result.getBoolean("status");
                                // A null success runnable means the order is created but nothing
                                // follows.
                                if (status) {
                                    if (success != null) {
                                        success.run();
                                    }
                                } else {
                                    // A refused order reports state 4 with the server's message
                                    // and shows that message in a box unless dialogs are hidden.
                                    onVerifyPurchaseError(params, 4, result.getString("message"));
                                    if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                        ActivityUtil.openMsgBox(result.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onVerifyPurchaseError(params, 4, "precharge order JSONException");
                                QCSdkCommonUtil.reportError("GoogleIabDelegate2 crateOrder3 JSONException" + e.toString() + e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(int errCode, String message, Exception e) {
                            // The transport error code and message are added to the caller's
                            // params before the state 17 callback. A null params is replaced by a
                            // new object inside onVerifyPurchaseError.
                            try {
                                if (null != params) {
                                    params.put("respMessage", message);
                                    params.put("respCode", errCode);
                                }
                                onVerifyPurchaseError(params, 17, message);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                onVerifyPurchaseError(params, 17, message);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                onVerifyPurchaseError(params, 17, message);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            onVerifyPurchaseError(params, 16, "precharge order exception error");
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 precharge order, Exception :  " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one Product entry per id, all with the same type, and sends them as one query once
     * the client is connected. The listener gets the answer. Only onFailure of serviceRequest is
     * ever called, and a null serviceRequest is allowed.
     */
    public void querySkuDetailsAsync(List<String> skuList, String itemType, ProductDetailsResponseListener listener, ServiceRequest serviceRequest) {

        // Creates a QueryProductDetailsParams.Product list with when you fetch multiple Product information.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(itemType)
                            .build());
        }

        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        runServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                // The answer comes back asynchronously to the caller's listener. This request does
                // not inspect it.
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
            }

            @Override
            public void onFailure() {
                if (serviceRequest != null)
                    serviceRequest.onFailure();
            }
        });
    }

    /**
     * On a cache hit, verification starts at once. On a miss, the product is queried as "inapp"
     * even when the purchase is a subscription, and VerifyPurchaseTask carries the purchase,
     * params and retry count on to the later verification.
     */
    final void queryVerifyPurchaseSkuDetails(final Purchase purchase, final JSONObject params, final String sku, final int retryCount) {
        ProductDetails skuDetails = SkuDetailsCache.INSTANCE.getProductDetails(sku);
        if (skuDetails != null) {
            verifyIabPurchase(purchase, skuDetails, params, retryCount);
        } else {
            queryPurchaseSkuDetails(sku, ProductType.INAPP, new VerifyPurchaseTask(this, sku, purchase, params, retryCount));
        }
    }

    /**
     * 消耗商品
     *
     * @param purchase 商品
     */
    public void consume(final Purchase purchase,
                        final ProductDetails details, final JSONObject params) {
        // Subscriptions are never consumed. The game is told of success straight away with state
        // 0. A null details object takes the consumption path.
        if (details != null && ProductType.SUBS.equals(details.getProductType())) {
            Log.i(TAG, "subs order not need google consume");
            try {
                JSONObject purchaseParams = new JSONObject();
                purchaseParams.put("order_id", purchase.getOrderId());
                // As elsewhere, the last product id wins for "sku".
                for (String sku : purchase.getProducts()) {
                    purchaseParams.put("sku", sku);
                }
                purchaseParams.put(QCSdkCommonUtil.KeyName_State, 0);
                purchaseParams.put("channel", getIapChannelName());
                // Uses the same payload or account-id fallback, so the game receives its own order
                // id as cp_order_id.
                purchaseParams.put("cp_order_id", purchase.getDeveloperPayload());
                if (TextUtils.isEmpty(purchase.getDeveloperPayload()) && purchase.getAccountIdentifiers() != null) {
                    purchaseParams.put("cp_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                }
                // The auto-renew flag is passed to the game, which can then tell whether the
                // subscription is still renewing.
                purchaseParams.put("purchase_is_auto_renewing", purchase.isAutoRenewing());
                QCSdkCommonUtil.purchaseCallback(purchaseParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // One-time purchases are consumed through Play so they can be bought again.
            consumeImpl(params, purchase);
        }

    }

    /**
     * Mirrors acknowledgeImpl, but with consume parameters. ConsumePurchaseTask receives params as
     * well as the purchase, and runs once the client is connected.
     */
    private void consumeImpl(final JSONObject params, final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        QCSdkCommonUtil.reportError("GoogleIabDelegate2 consumeImpl query，调用google api 发起实际消耗：" + purchase.getOrderId());
        runServiceRequest(new ConsumePurchaseTask(this, consumeParams, purchase, params));
    }

    /**
     * Does nothing. Billing setup is done in initIap.
     */
    @Override
    public void init(Activity activity, JSONObject params) {

    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void silentSignIn(Activity activity, boolean isShowDialog, boolean isForceSignIn) {

    }

    @Override
    public void signOut(Activity activity, boolean isForceSignIn, boolean isKeepLogout) {

    }

    @Override
    public void cancelAuthorization(Activity activity) {

    }

    /**
     * Does nothing. Consumption happens only through consume(Purchase, ProductDetails, JSONObject)
     * after server verification.
     */
    @Override
    public void consume(Activity activity, JSONObject params) {

    }

    /**
     * Normalizes the setting to one of "inapp", "subs" or "inapp,subs". Null, empty, unknown,
     * reordered ("subs,inapp") or spaced values all become "inapp".
     */
    @Override
    public void setSkuTypes(String skuTypes) {
        if (TextUtils.isEmpty(skuTypes)) {
            this.skuTypes = ProductType.INAPP;
        } else {
            if (ProductType.INAPP.equals(skuTypes)) {
                this.skuTypes = ProductType.INAPP;
            } else if (ProductType.SUBS.equals(skuTypes)) {
                this.skuTypes = ProductType.SUBS;
            } else if ((ProductType.INAPP + "," + ProductType.SUBS).equals(skuTypes)) {//"inapp,subs"
                this.skuTypes = ProductType.INAPP + "," + ProductType.SUBS;//"inapp,subs"
            } else {
                this.skuTypes = ProductType.INAPP;
            }
        }
    }

    /**
     * Returns at once when the client is ready. Otherwise it builds a new client, replacing one
     * that may still be connecting, then connects and asks for the billing configuration.
     */
    @Override
    public void initIap(Activity activity, JSONObject params) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            return;
        }

        // The client is built without the null or CLOSED check that runServiceRequest uses.
        mBillingClient = BillingClient.newBuilder(ActivityUtil.getAppContext())
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(purchasesUpdatedListener)
                .build();

        // BillingStateListener decides whether run is called after connecting. Once run is called,
        // getBillingConfigAsync finds the client ready and queries straight away.
        runServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                // Get billing config after successful connection
                getBillingConfigAsync();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onApplicationCreate(Context context, JSONObject param) {

    }

    /**
     * The single failure callback. It writes the state, channel and message into the caller's own
     * params object, changing it in place, and forwards the object to purchaseCallback. A null
     * params gets a fresh object. A JSON failure stops the callback silently.
     */
    @Override
    public void onVerifyPurchaseError(JSONObject params, int errcode, String message) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put(QCSdkCommonUtil.KeyName_State, errcode);
            params.put("channel", getIapChannelName());
            params.put("errorMessage", message);
            QCSdkCommonUtil.purchaseCallback(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the required "sku" and the product type. A cached product goes through userPayCheck
     * and then to order creation. An uncached product is first queried through QuerySkuTask, with
     * type "inapp" when consumable and "subs" otherwise.
     */
    public void startPurchase(final Activity activity, final JSONObject params) {
        try {
            String sku = params.getString("sku");
            boolean consumable;
            // A present but non-boolean "consumable" throws and ends in state 16. When the key is
            // absent, the optBoolean default makes it true.
            if (params.has("consumable")) {
                consumable = params.getBoolean("consumable");
            } else {
                consumable = params.optBoolean("consumable", true);
            }
            ProductDetails skuDetails = SkuDetailsCache.INSTANCE.getProductDetails(sku);
            if (skuDetails != null) {
                QCSdkCommonUtil.reportError("GoogleIabDelegate2 purchase to BillingMgr userPayCheck ");
                // The runnable runs only if userPayCheck calls it. Its code starts server order
                // creation and then the purchase sheet.
                IabPurchaseManager.userPayCheck(activity, skuDetails, new Runnable() {
                    @Override
                    public void run() {
                        queryPurchaseSkuDetailsAsync(activity, skuDetails, params);
                    }
                });
            } else {
                queryPurchaseSkuDetails(sku, consumable ? ProductType.INAPP : ProductType.SUBS, new QuerySkuTask(this, sku, activity, params, consumable));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "sku" or a bad "consumable" reports state 16 on the UI thread.
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onVerifyPurchaseError(params, 16, "purchase failed: " + e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * A substring check, so "inapp,subs" counts as supporting both types. An empty setting is
     * reset to "inapp" and counts as supported.
     */
    public boolean isInAppSupported(){
        if(TextUtils.isEmpty(skuTypes)){
            skuTypes = ProductType.INAPP;
            return true;
        }
        if(skuTypes.contains(ProductType.INAPP)){
            return true;
        }
        return false;
    }

    /**
     * An empty setting is reset to "inapp" and does not count as supporting subscriptions.
     */
    public boolean isSubsSupported(){
        if(TextUtils.isEmpty(skuTypes)){
            skuTypes = ProductType.INAPP;
            return false;
        }
        if(skuTypes.contains(ProductType.SUBS)){
            return true;
        }
        return false;
    }

    @Override
    public void purchase(final Activity activity, final JSONObject params) {
        startPurchase(activity, params);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // After endConnection the field still holds the client, now CLOSED, so the next
        // runServiceRequest builds a fresh one.
        if (this.mBillingClient != null) {
            this.mBillingClient.endConnection();
        }
    }

    @Override
    public String getIapChannelName() {
        return "google";
    }

    public void register() {
        // Adds this adapter to IapAdapterDelegate. Until this is called, this delegate does not
        // hand it any calls.
        IapAdapterDelegate.getInstance().register(this);
    }

    @Override
    public void queryPurchasesUpdate(Activity activity, JSONObject param){
        // With "inapp,subs" this runs two independent queries whose results may arrive in either
        // order.
        if(isInAppSupported()){
            queryPurchases(ProductType.INAPP);
        }
        if(isSubsSupported()){
            queryPurchases(ProductType.SUBS);
        }
    }

    @Override
    public void queryPurchaseRecord(final Activity activity, final JSONObject params) {
    }

    /**
     * Splits the requested items into "inapp" and "subs" lists by their consumable flag. Each list
     * is queried separately and reports its own success and unavailable callbacks, so a mixed
     * request gets two success callbacks. One malformed entry aborts the whole call with no
     * callback at all.
     */
    @Override
    public void querySkuDetails(Activity activity, JSONArray skuItems) {
        final int skuCount = skuItems.length();

        final List<String> iabSkuItems = new ArrayList<String>();
        final List<String> subSkuItems = new ArrayList<String>();
        try {
            for (int i = 0; i < skuCount; i++) {
                JSONObject skuItem = skuItems.getJSONObject(i);
                String sku = skuItem.getString("sku");
                boolean consumable;
                if (skuItem.has("consumable")) {
                    consumable = skuItem.getBoolean("consumable");
                } else {
                    consumable = skuItem.optBoolean("consumable", true);
                }
                // A missing flag counts as consumable, so the item is queried as "inapp".
                if (consumable) {
                    iabSkuItems.add(sku);
                } else {
                    subSkuItems.add(sku);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The id lists are emptied by querySkuDetailsByGroup as batches finish. The detail and
        // failure lists collect the results.
        if (iabSkuItems.size() > 0) {
            final List<ProductDetails> iabSkuDetailList = new ArrayList<ProductDetails>(iabSkuItems.size());
            final List<String> failedList = new ArrayList<String>();
            querySkuDetailsByGroup(iabSkuItems, ProductType.INAPP, iabSkuDetailList, failedList);
        }
        if (subSkuItems.size() > 0) {
            Log.i(TAG, "querySkuDetails ProductType.SUBS");
            final List<ProductDetails> subSkuDetailList = new ArrayList<ProductDetails>(subSkuItems.size());
            final List<String> subFailedList = new ArrayList<String>();
            querySkuDetailsByGroup(subSkuItems, ProductType.SUBS, subSkuDetailList, subFailedList);
        }
    }

    /**
     * Queries at most 20 ids at a time and calls itself from each answer until skuItems is empty,
     * so batches run one after another. Example: 45 ids are queried as 20, then 20, then 5, and
     * only after the third answer do the success and unavailable callbacks fire.
     */
    private void querySkuDetailsByGroup(
            final List<String> skuItems,
            final String type,
            final List<ProductDetails> dst,
            final List<String> failedList
    ) {
        final List<String> moreSkus = new ArrayList<String>(20);

        // Takes the first 20 remaining ids. moreSkus is a new list on every call, so each batch's
        // callback removes only its own ids.
        for (int i = 0; i < skuItems.size(); i++) {
            if (i < 20) {
                moreSkus.add(skuItems.get(i));
            } else {
                break;
            }
        }

        querySkuDetailsAsync(moreSkus, type, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> skuDetailsList) {
                int billingResultCode = billingResult.getResponseCode(); //指定BillingClient的响应代码
                // removeAll drops every copy of each batch id, including copies beyond the first
                // 20. Removal happens before the result is checked, so the batch counts as handled
                // whatever the outcome.
                skuItems.removeAll(moreSkus);

                // On a non-OK code, the whole batch is marked failed and logged with its ids.
                if (billingResultCode != BillingClient.BillingResponseCode.OK) {
                    StringBuilder tag = new StringBuilder();
                    for (String sku : moreSkus) {
                        tag.append(sku).append(",");
                    }
                    String msg = "GoogleIabDelegate2 Query SkuDetails failed - billingResultCode：" + billingResultCode + ", billingResultMessage：" + billingResult.getDebugMessage() + ", skus- " + tag;
                    QCSdkCommonUtil.reportError(msg);
                    failedList.addAll(moreSkus);
                } else {
                    // Returned details are cached for startPurchase and verification. Ids that an
                    // OK answer leaves out are added neither to dst nor to failedList.
                    if (skuDetailsList != null && skuDetailsList.size() != 0) {
                        for (ProductDetails details : skuDetailsList) {
                            SkuDetailsCache.INSTANCE.putProductDetails(details.getProductId(), details);
                            dst.add(details);
                            String msg = "GoogleIabDelegate2 Query SkuDetails success , sku- " + details.getProductId() + " OriginalJson：" + details.toString();
                            QCSdkCommonUtil.reportError(msg);
                        }
                    } else {
                        StringBuilder tag = new StringBuilder();
                        for (String sku : moreSkus) {
                            tag.append(sku).append(",");
                        }
                        String msg = "GoogleIabDelegate2 querySkuDetailsByGroup no SKUDetails gotten , skus- " + tag + " , skuType: " + type;
                        Log.e(TAG, msg);
                        QCSdkCommonUtil.reportError(msg);
                        failedList.addAll(moreSkus);
                    }
                }

                // Runs once, after the last batch. Failures are reported first. The success
                // callback then always fires, even with an empty list when every id failed.
                if (skuItems.isEmpty()) {
                    if (!failedList.isEmpty()) {
                        QCSdkCommonUtil.querySkuDetailsUnavailable(failedList);
                        StringBuilder tag = new StringBuilder();
                        for (String sku : failedList) {
                            tag.append(sku).append(",");
                        }
                        String msg = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsFail , skus- " + tag;
                        QCSdkCommonUtil.reportError(msg);
                    }

                    final List<String> skuDetailsJsons = new ArrayList<String>();

                    StringBuilder tag = new StringBuilder();
                    for (ProductDetails skuDetails : dst) {
                        // Builds a JSON view of the product from its getters. The blocks below may
                        // replace it.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("productId", skuDetails.getProductId());
                            jsonObject.put("type", skuDetails.getProductType());
                            jsonObject.put("title", skuDetails.getTitle());
                            jsonObject.put("name", skuDetails.getName());
                            jsonObject.put("description", skuDetails.getDescription());
                            // Each subscription offer lists its plan, offer id, token, tags and
                            // every pricing phase, in the same order the library returns them.
                            if(skuDetails.getSubscriptionOfferDetails()!=null){
                                JSONArray subscriptionOfferDetails = new JSONArray();
                                for(SubscriptionOfferDetails details: skuDetails.getSubscriptionOfferDetails()){
                                    JSONObject subscriptionOfferDetail = new JSONObject();
                                    subscriptionOfferDetail.put("basePlanId",details.getBasePlanId());
                                    subscriptionOfferDetail.put("offerId",details.getOfferId());
                                    subscriptionOfferDetail.put("offerIdToken",details.getOfferToken());
                                    if(details.getOfferTags()!=null){
                                        JSONArray offerTags = new JSONArray(details.getOfferTags());
                                        subscriptionOfferDetail.put("offerTags",offerTags);
                                    }
                                    if(details.getPricingPhases()!=null && details.getPricingPhases().getPricingPhaseList()!=null){
                                        JSONArray pricingPhases = new JSONArray();
                                        for(PricingPhase pricingPhase: details.getPricingPhases().getPricingPhaseList()){
                                            JSONObject jsonPricingPhase = new JSONObject();
                                            jsonPricingPhase.put("billingPeriod",pricingPhase.getBillingPeriod());
                                            jsonPricingPhase.put("priceCurrencyCode",pricingPhase.getPriceCurrencyCode());
                                            jsonPricingPhase.put("formattedPrice",pricingPhase.getFormattedPrice());
                                            jsonPricingPhase.put("priceAmountMicros",pricingPhase.getPriceAmountMicros());
                                            jsonPricingPhase.put("recurrenceMode",pricingPhase.getRecurrenceMode());
                                            jsonPricingPhase.put("billingCycleCount",pricingPhase.getBillingCycleCount());
                                            pricingPhases.put(jsonPricingPhase);
                                        }
                                        subscriptionOfferDetail.put("pricingPhases",pricingPhases);
                                    }
                                    subscriptionOfferDetails.put(subscriptionOfferDetail);
                                }
                                jsonObject.put("subscriptionOfferDetails",subscriptionOfferDetails);
                            }
                            // One-time products add a single price block. A product may carry
                            // neither offer block.
                            if(skuDetails.getOneTimePurchaseOfferDetails()!=null){
                                JSONObject oneTimePurchaseOfferDetails = new JSONObject();
                                oneTimePurchaseOfferDetails.put("formattedPrice",skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                oneTimePurchaseOfferDetails.put("priceAmountMicros",skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                oneTimePurchaseOfferDetails.put("priceCurrencyCode",skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                jsonObject.put("oneTimePurchaseOfferDetails",oneTimePurchaseOfferDetails);
                            }
                            Log.i(TAG, "ProductDetails make jsonData=: " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 使用正则表达式提取 jsonString 部分
                        if(!TextUtils.isEmpty(skuDetails.toString())) {
                            try {
                                String regex1 = "jsonString='(.*?)', parsedJson=";
                                Pattern pattern1 = Pattern.compile(regex1);
                                Matcher matcher1 = pattern1.matcher(skuDetails.toString());
                                if (matcher1.find()) {
                                    String jsonString = matcher1.group(1);
                                    Log.i(TAG, "ProductDetails jsonString=: " + jsonString);
                                    if(!TextUtils.isEmpty(jsonString)) {
                                        jsonObject = new JSONObject(jsonString);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 使用正则表达式提取 parsedJson 部分
                            try {
                                // A second match, on the text between "parsedJson=" and the first
                                // ", productId=", replaces the object again. When it parses, this
                                // result wins over both earlier ones.
                                String regex2 = "', parsedJson=(.*?), productId=";
                                Pattern pattern2 = Pattern.compile(regex2);
                                Matcher matcher2 = pattern2.matcher(skuDetails.toString());
                                if (matcher2.find()) {
                                    String parsedJson = matcher2.group(1);
                                    Log.i(TAG, "ProductDetails parsedJson=: " + parsedJson);
                                    if(!TextUtils.isEmpty(parsedJson)) {
                                        jsonObject = new JSONObject(parsedJson);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Adds one JSON string per product, in the order the batches answered.
                        skuDetailsJsons.add(jsonObject.toString());
                        tag.append(skuDetails.getProductId()).append(",");
                    }
                    QCSdkCommonUtil.querySkuDetailsSuccess(skuDetailsJsons);
                    String msg = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsSuccess , skus- " + tag;
                    QCSdkCommonUtil.reportError(msg);
                } else {
                    // Starts the next batch from inside this callback with the same shared lists.
                    Log.d(TAG, skuItems.size() + " detail(s) remain to query");
                    querySkuDetailsByGroup(skuItems, type, dst, failedList);
                }
            }
        }, new ServiceRequest() {
            // Left empty because querySkuDetailsAsync only ever calls onFailure on this request.
            @Override
            public void run() {

            }

            @Override
            public void onFailure() {
                // A failed connection marks the current batch failed and carries on with the rest.
                // Later batches still get their own connection attempt.
                try {
                    skuItems.removeAll(moreSkus);
                    failedList.addAll(moreSkus);
                    // Same final reporting as the response path: failures first, then the success
                    // callback with whatever dst has gathered, which may be empty.
                    if (skuItems.isEmpty()) {
                        if (!failedList.isEmpty()) {
                            QCSdkCommonUtil.querySkuDetailsUnavailable(failedList);
                            StringBuilder tag = new StringBuilder();
                            for (String sku : failedList) {
                                tag.append(sku).append(",");
                            }
                            String msg = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsFail , skus- " + tag;
                            QCSdkCommonUtil.reportError(msg);
                        }
                        final List<String> skuDetailsJsons = new ArrayList<String>();
                        StringBuilder tag = new StringBuilder();
                        for (ProductDetails skuDetails : dst) {
                            // Builds the same JSON per product as the response path, including the
                            // same two text replacements.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("productId", skuDetails.getProductId());
                                jsonObject.put("type", skuDetails.getProductType());
                                jsonObject.put("title", skuDetails.getTitle());
                                jsonObject.put("name", skuDetails.getName());
                                jsonObject.put("description", skuDetails.getDescription());
                                if(skuDetails.getSubscriptionOfferDetails()!=null){
                                    JSONArray subscriptionOfferDetails = new JSONArray();
                                    for(SubscriptionOfferDetails details: skuDetails.getSubscriptionOfferDetails()){
                                        JSONObject subscriptionOfferDetail = new JSONObject();
                                        subscriptionOfferDetail.put("basePlanId",details.getBasePlanId());
                                        subscriptionOfferDetail.put("offerId",details.getOfferId());
                                        subscriptionOfferDetail.put("offerIdToken",details.getOfferToken());
                                        if(details.getOfferTags()!=null){
                                            JSONArray offerTags = new JSONArray(details.getOfferTags());
                                            subscriptionOfferDetail.put("offerTags",offerTags);
                                        }
                                        if(details.getPricingPhases()!=null && details.getPricingPhases().getPricingPhaseList()!=null){
                                            JSONArray pricingPhases = new JSONArray();
                                            for(PricingPhase pricingPhase: details.getPricingPhases().getPricingPhaseList()){
                                                JSONObject jsonPricingPhase = new JSONObject();
                                                jsonPricingPhase.put("billingPeriod",pricingPhase.getBillingPeriod());
                                                jsonPricingPhase.put("priceCurrencyCode",pricingPhase.getPriceCurrencyCode());
                                                jsonPricingPhase.put("formattedPrice",pricingPhase.getFormattedPrice());
                                                jsonPricingPhase.put("priceAmountMicros",pricingPhase.getPriceAmountMicros());
                                                jsonPricingPhase.put("recurrenceMode",pricingPhase.getRecurrenceMode());
                                                jsonPricingPhase.put("billingCycleCount",pricingPhase.getBillingCycleCount());
                                                pricingPhases.put(jsonPricingPhase);
                                            }
                                            subscriptionOfferDetail.put("pricingPhases",pricingPhases);
                                        }
                                        subscriptionOfferDetails.put(subscriptionOfferDetail);
                                    }
                                    jsonObject.put("subscriptionOfferDetails",subscriptionOfferDetails);
                                }
                                if(skuDetails.getOneTimePurchaseOfferDetails()!=null){
                                    JSONObject oneTimePurchaseOfferDetails = new JSONObject();
                                    oneTimePurchaseOfferDetails.put("formattedPrice",skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    oneTimePurchaseOfferDetails.put("priceAmountMicros",skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    oneTimePurchaseOfferDetails.put("priceCurrencyCode",skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    jsonObject.put("oneTimePurchaseOfferDetails",oneTimePurchaseOfferDetails);
                                }
                                Log.i(TAG, "ProductDetails make jsonData=: " + jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // 使用正则表达式提取 jsonString 部分
                            if(!TextUtils.isEmpty(skuDetails.toString())) {
                                try {
                                    String regex1 = "jsonString='(.*?)', parsedJson=";
                                    Pattern pattern1 = Pattern.compile(regex1);
                                    Matcher matcher1 = pattern1.matcher(skuDetails.toString());
                                    if (matcher1.find()) {
                                        String jsonString = matcher1.group(1);
                                        Log.i(TAG, "ProductDetails jsonString=: " + jsonString);
                                        if(!TextUtils.isEmpty(jsonString)) {
                                            jsonObject = new JSONObject(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 使用正则表达式提取 parsedJson 部分
                                try {
                                    String regex2 = "', parsedJson=(.*?), productId=";
                                    Pattern pattern2 = Pattern.compile(regex2);
                                    Matcher matcher2 = pattern2.matcher(skuDetails.toString());
                                    if (matcher2.find()) {
                                        String parsedJson = matcher2.group(1);
                                        Log.i(TAG, "ProductDetails parsedJson=: " + parsedJson);
                                        if(!TextUtils.isEmpty(parsedJson)) {
                                            jsonObject = new JSONObject(parsedJson);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            skuDetailsJsons.add(jsonObject.toString());
                            tag.append(skuDetails.getProductId()).append(",");
                        }
                        QCSdkCommonUtil.querySkuDetailsSuccess(skuDetailsJsons);
                        String msg = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsSuccess , skus- " + tag;
                        QCSdkCommonUtil.reportError(msg);
                    } else {
                        // More ids remain, so the next batch is queried with the same shared
                        // lists.
                        Log.d(TAG, skuItems.size() + " detail(s) remain to query");
                        querySkuDetailsByGroup(skuItems, type, dst, failedList);
                    }
                } catch (Exception e) {
                    // Any exception here is only printed. If it happens before the final
                    // callbacks, the game gets no result for this query.
                    e.printStackTrace();
                }
            }
        });
    }
}
