/*
 * The purchase gate of both Play paths (userPayCheck, also called preparePurchase) and the older
 * Play purchase calls (QCPlatform.iab*): a product query reported as Play's SkuDetails, a purchase
 * launched on BillingManager's client, and the game's verification of that purchase at the server,
 * after which the purchase is consumed (or, for a subscription, acknowledged). Their results reach
 * the game through iabPurchaseCallback and onIabQuerySkuDetailsSuccess / onIabQuerySkuDetailsFail,
 * with the states of the newer path.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2;
import com.privirix.qcsdk.obf.BillingManager;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.SkuDetailsCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * purchase looks the product up, caches its details, passes userPayCheck and starts the billing
 * flow on the UI thread. Play's answer, like purchaseUpdate's query of held purchases, goes to
 * BillingManager.onPurchasesUpdated. The game sends a purchase back to verify, which posts it
 * through notifyPurchase and, once the server accepts it, consumes or acknowledges it on
 * BillingManager's client. The purchase and verify steps report each outcome through report, which
 * stamps state, channel and message onto the caller's params and sends them to
 * iabPurchaseCallback. querySkuDetails reports through reportSkuDetails instead, and a
 * userPayCheck refusal or failure sends no state.
 */
public class IabPurchaseManager {
    private static final String TAG = "IabPurchaseManager";

    /**
     * Asks the server whether the account may spend this product's price (the monthly purchase
     * limit) and runs next only when it may. A refusal shows the limit dialog; a failed request
     * is reported and the purchase goes no further.
     */
    public static void userPayCheck(final Activity activity, ProductDetails details, final Runnable next) {
        // With neither a one-time offer nor a priced subscription phase, the check is sent with
        // price "0" and an empty currency.
        long micros = 0;
        String currency = "";
        if (details.getOneTimePurchaseOfferDetails() != null) {
            micros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            currency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        } else if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty()) {
                // A subscription is priced from the last phase of its first offer, the same offer
                // that launch later buys.
                micros = phases.get(phases.size() - 1).getPriceAmountMicros();
                currency = phases.get(phases.size() - 1).getPriceCurrencyCode();
            }
        }
        // Micros become a plain decimal: 4990000 gives "4.99", 1000000 gives "1" and 0 gives "0".
        String price = BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
        QCSdkCommonUtil.userPayCheck(price, currency, headers(), new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    // Only a readable answer with status true runs next; a false or missing
                    // status, a null body or a parse failure all lead to the dialog.
                    if (res != null && new JSONObject(res).getBoolean("status")) {
                        next.run();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is posted to the UI thread, while next runs on whatever
                        // thread delivered the answer.
                        QCSdkCommonUtil.showAgeDialog(activity);
                    }
                });
            }

            @Override
            public void onError(int errCode, String message, Exception e) {
                // Goes only to the error sink; no state reaches iabPurchaseCallback and next never
                // runs.
                QCSdkCommonUtil.reportError("IabPurchaseManager userPayCheck failed " + errCode + " " + message);
            }
        });
    }

    public static void preparePurchase(Activity activity, ProductDetails details, Runnable next) {
        userPayCheck(activity, details, next);
    }

    /**
     * {"sku_list":[{"sku":..}]}: the products Play knows reach onIabQuerySkuDetailsSuccess as
     * SkuDetails, the others onIabQuerySkuDetailsFail.
     */
    public static void querySkuDetails(JSONObject params) {
        final List<String> skus = new ArrayList<>();
        JSONArray skuList = params.optJSONArray("sku_list");
        // A missing sku_list queries an empty list, and an entry without sku adds an empty string.
        for (int i = 0; skuList != null && i < skuList.length(); i++) {
            skus.add(skuList.optJSONObject(i).optString("sku"));
        }
        GoogleIabDelegate2.getInstance().querySkuDetailsAsync(skus, BillingClient.ProductType.INAPP, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                List<SkuDetails> found = new ArrayList<>();
                // Every requested sku starts as unavailable and leaves that list only when Play
                // returns it and it converts, so a sku that Play skips or that fails to convert is
                // reported as unavailable.
                List<String> unavailable = new ArrayList<>(skus);
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (ProductDetails details : list) {
                        // Cached before conversion, so the details are kept even when building the
                        // SkuDetails fails.
                        SkuDetailsCache.INSTANCE.putProductDetails(details.getProductId(), details);
                        try {
                            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                            // Rebuilds the older SkuDetails JSON from the one-time offer, so the
                            // game still receives SkuDetails objects.
                            JSONObject sku = new JSONObject();
                            sku.put("productId", details.getProductId());
                            sku.put("type", details.getProductType());
                            sku.put("title", details.getTitle());
                            sku.put("description", details.getDescription());
                            sku.put("price", offer.getFormattedPrice());
                            sku.put("price_amount_micros", offer.getPriceAmountMicros());
                            sku.put("price_currency_code", offer.getPriceCurrencyCode());
                            found.add(new SkuDetails(sku.toString()));
                            unavailable.remove(details.getProductId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                reportSkuDetails(found, unavailable);
            }
        }, new GoogleIabDelegate2.ServiceRequest() {
            @Override
            public void run() {
            }

            @Override
            public void onFailure() {
                // If the billing service can't be reached, every requested sku is reported
                // unavailable.
                reportSkuDetails(new ArrayList<SkuDetails>(), skus);
            }
        });
    }

    private static void reportSkuDetails(List<SkuDetails> found, List<String> unavailable) {
        // Fail fires for any missing sku. Success fires when something was found or nothing was
        // missing, so an empty request gets success with an empty list. Asking for a and b with
        // only a found sends fail([b]) then success([a]); with neither found, only fail fires.
        if (!unavailable.isEmpty()) {
            CallbackDispatcher.getInstance().onIabQuerySkuDetailsFail(unavailable);
        }
        if (!found.isEmpty() || unavailable.isEmpty()) {
            CallbackDispatcher.getInstance().onIabQuerySkuDetailsSuccess(found);
        }
    }

    /**
     * Looks the product up, passes the purchase gate and opens Play's purchase sheet on
     * BillingManager's client; the outcome arrives in BillingManager.onPurchasesUpdated.
     */
    public static void purchase(final Activity activity, final String productId, String productType) {
        // params goes to every report of this purchase, so each state the game receives names the
        // sku.
        final JSONObject params = new JSONObject();
        try {
            params.put("sku", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoogleIabDelegate2.getInstance().querySkuDetailsAsync(Collections.singletonList(productId), productType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    // State 13 means the query failed or Play returned no product for this id.
                    report(params, 13, "get SkuDetail empty");
                    return;
                }
                final ProductDetails details = list.get(0);
                // Cached under the requested id before the gate, whatever the gate decides.
                SkuDetailsCache.INSTANCE.putProductDetails(productId, details);
                userPayCheck(activity, details, new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // launch is posted to the UI thread, where the billing flow is
                                // started.
                                launch(activity, details, params);
                            }
                        });
                    }
                });
            }
        }, new GoogleIabDelegate2.ServiceRequest() {
            @Override
            public void run() {
            }

            @Override
            public void onFailure() {
                // State 5 when the billing service can't be reached; launch also reports 5 when
                // the client isn't ready.
                report(params, 5, "billing service unavailable");
            }
        });
    }

    private static void launch(Activity activity, ProductDetails details, JSONObject params) {
        BillingClient client = BillingManager.instance.billingClient;
        if (client == null || !client.isReady()) {
            report(params, 5, "billing client not connected");
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // A subscription needs an offer token; the first offer is used, matching the price that
        // userPayCheck sent.
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            builder.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        list.add(builder.build());
        BillingResult result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // State 6 when Play refuses to open the sheet, with its response code in the message;
            // a successful launch reports nothing here.
            report(params, 6, "launchBillingFlow error billingResult: " + result.getResponseCode());
        }
    }

    /**
     * Reports each one-time purchase Play still holds on BillingManager's client to
     * iabPurchaseCallback as a finished purchase flow does (state 0), for the game to verify.
     */
    public static void purchaseUpdate() {
        BillingClient client = BillingManager.instance.billingClient;
        // With the client not ready, nothing is queried or reported.
        if (client != null && client.isReady()) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // Held purchases go through the same handler as a live purchase result.
                    BillingManager.instance.onPurchasesUpdated(billingResult, list);
                }
            });
        }
    }

    /**
     * Verifies at the server a purchase the game received from iabPurchaseCallback (its sku,
     * purchase_json and purchase_sign, with the game's trade_no), then consumes it, or for a
     * subscription acknowledges it. States: 9 consumed, 0 subscription, 8 consume or acknowledge
     * failed, 15 refused, 16 no purchase given, 17 request failed.
     */
    public static void verify(final JSONObject params, final boolean subscription) {
        final Purchase purchase;
        try {
            // A missing purchase_json, or one that Purchase cannot parse, gives state 16 before
            // any request; a missing purchase_sign becomes an empty string.
            purchase = new Purchase(params.getString("purchase_json"), params.optString("purchase_sign"));
        } catch (JSONException e) {
            report(params, 16, "verify failed: " + e.getLocalizedMessage());
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        // Product and trade number come from params; token, signature and raw JSON come from the
        // parsed purchase.
        body.put("channel", "google");
        body.put("product_id", params.optString("sku"));
        body.put("trade_no", params.optString("trade_no"));
        body.put("purchases_token", purchase.getPurchaseToken());
        body.put("purchase_sign", purchase.getSignature());
        body.put("purchase_json", purchase.getOriginalJson());
        notifyPurchase(body, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                // Only a server-accepted purchase is consumed or acknowledged; after a refusal
                // (15) or a failed request (17), report runs and the purchase stays unconsumed.
                finish(purchase, params, subscription);
            }

            @Override
            public void onError(int state, String message, Exception e) {
                report(params, state, message);
            }
        });
    }

    /**
     * Sends a store purchase to the server (payNotify2, with the account's headers). cb.onSuccess
     * runs when the server takes it; a refusal or an unreadable answer reaches cb.onError as state
     * 15, a failed request as 17.
     */
    public static void notifyPurchase(HashMap<String, Object> body, final HttpCallback cb) {
        QCSdkCommonUtil.payNotify2(headers(), body, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject result = new JSONObject(res);
                    // An answer without status throws into the catch below, which is also state
                    // 15.
                    if (!result.getBoolean("status")) {
                        cb.onError(15, result.optString("message"), null);
                        return;
                    }
                } catch (Exception e) {
                    cb.onError(15, "notifyPurchase exception error", e);
                    return;
                }
                cb.onSuccess(res);
            }

            @Override
            public void onError(int errCode, String message, Exception e) {
                // The transport's own code is replaced by 17; only the message and exception pass
                // through.
                cb.onError(17, message, e);
            }
        });
    }

    /**
     * Runs only after the server accepted the purchase; params is the game's verify params.
     */
    private static void finish(Purchase purchase, final JSONObject params, final boolean subscription) {
        BillingClient client = BillingManager.instance.billingClient;
        if (client == null || !client.isReady()) {
            // State 8, the same as a failed consume or acknowledge.
            report(params, 8, "billing client not connected");
            return;
        }
        if (subscription) {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                            // Response OK (0) reports state 0 with message "acknowledge 0"; any
                            // other code reports 8.
                            report(params, ok ? 0 : 8, "acknowledge " + billingResult.getResponseCode());
                        }
                    });
            return;
        }
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // A consumed purchase reports 9; any other response reports 8, with the code in
                // the message.
                report(params, ok ? 9 : 8, "consume " + billingResult.getResponseCode());
            }
        });
    }

    /** The purchase as the game receives it, and sends back to iabVerify. */
    public static JSONObject purchaseParams(Purchase purchase) {
        JSONObject params = new JSONObject();
        try {
            for (String sku : purchase.getProducts()) {
                // Each product id overwrites sku, so a multi-product purchase keeps only the last
                // one.
                params.put("sku", sku);
            }
            // The game returns purchase_json and purchase_sign from here to verify.
            params.put("order_id", purchase.getOrderId());
            params.put("purchase_token", purchase.getPurchaseToken());
            params.put("purchase_json", purchase.getOriginalJson());
            params.put("purchase_sign", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** Writes the state, channel and message into params and sends them to iabPurchaseCallback. */
    public static void report(JSONObject params, int state, String message) {
        try {
            // A null params gets a fresh object so the callback still carries a state. Otherwise
            // the caller's object is changed in place, so repeated reports overwrite the same
            // keys.
            if (params == null) {
                params = new JSONObject();
            }
            // Carries the verify states listed above or the launch states 5, 6 and 13.
            params.put(QCSdkCommonUtil.KeyName_State, state);
            params.put("channel", "google");
            params.put("errorMessage", message);
            Log.i(TAG, "iabPurchaseCallback " + params);
            CallbackDispatcher.getInstance().iabPurchaseCallback(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The bearer session and app language that every purchase request carries. */
    public static HashMap<String, String> headers() {
        HashMap<String, String> header = new HashMap<>();
        // Built from QCSdkCommonUtil.getSessionID, while AccountManager.post sends the session's
        // jwt.
        header.put(QCSdkCommonUtil.NetApiKeyName_Auth, QCSdkCommonUtil.NetApiKeyName_Bearer + QCSdkCommonUtil.getSessionID());
        // The same language code that AccountManager.post sends, e.g. "ja-jp".
        header.put(QCSdkCommonUtil.NetApiKeyName_AcptLang, AppLanguageUtils.getCurAppLanguage());
        return header;
    }
}
