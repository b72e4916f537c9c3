/*
 * The "amazon" store adapter of IapAdapterDelegate, over the Amazon Appstore In-App Purchasing
 * SDK. Product queries report through onIapQuerySkuDetailsSuccess / Unavailable / Fail; a
 * purchase, and each unfulfilled receipt found by an update, reaches the game through
 * iapPurchaseCallback (state 0) for the game to verify with amazonIapVerify, which checks the
 * receipt at the server and then fulfils it (state 9). Signing in goes through the Login with
 * Amazon screen (ChannelSignIn).
 */
package com.privirix.qcsdk.abroad.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.ChannelSignIn;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.IabPurchaseManager;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is both the store adapter the delegate calls and the listener that Amazon's
 * PurchasingService answers.
 */
public class AmazonImp implements IIapAdapter, PurchasingListener {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AmazonImp sInstance = new AmazonImp();
    /** The game's purchase params, by the request id of their purchase. */
    private final Map<String, JSONObject> pendingPurchases = new ConcurrentHashMap<>();
    /**
     * Every activity result is forwarded to this sign-in helper, which is built with the channel
     * name, an action and a request code.
     */
    private final ChannelSignIn signIn = new ChannelSignIn("amazon", "com.amazon.identity.auth.device.AUTHORIZE", 8887);

    private AmazonImp() {
    }

    public static AmazonImp getInstance() {
        return sInstance;
    }

    /**
     * Gives this instance to IapAdapterDelegate. Nothing in this class does it otherwise.
     */
    public void register() {
        IapAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getIapChannelName() {
        return "amazon";
    }

    /**
     * Registers with the app context, so each response arrives at the on...Response methods below.
     * This must happen before queries or purchases.
     */
    @Override
    public void initIap(Activity activity, JSONObject params) {
        PurchasingService.registerListener(ActivityUtil.getAppContext(), this);
    }

    /**
     * The ids go into a Set, so two entries for the same sku send one id.
     */
    @Override
    public void querySkuDetails(Activity activity, JSONArray skuItems) {
        Set<String> skus = new HashSet<>();
        for (int i = 0; i < skuItems.length(); i++) {
            skus.add(skuItems.optJSONObject(i).optString("sku"));
        }
        PurchasingService.getProductData(skus);
    }

    /**
     * A failed request gets only the Fail callback. Otherwise Unavailable may come before Success,
     * both for one response. For example, with 3 skus and 1 unknown, Unavailable gets 1 id and
     * then Success gets 2 products. Success fires even when no products are returned.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (response.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL) {
            CallbackDispatcher.getInstance().onIapQuerySkuDetailsFail();
            return;
        }
        if (!response.getUnavailableSkus().isEmpty()) {
            CallbackDispatcher.getInstance().onIapQuerySkuDetailsUnavailable(new ArrayList<String>(response.getUnavailableSkus()));
        }
        CallbackDispatcher.getInstance().onIapQuerySkuDetailsSuccess(new ArrayList<Product>(response.getProductData().values()));
    }

    /**
     * The request id the service returns is the key for the game's params, so onPurchaseResponse
     * can find them.
     */
    @Override
    public void purchase(Activity activity, JSONObject params) {
        pendingPurchases.put(PurchasingService.purchase(params.optString("sku")).toString(), params);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // remove drops the entry. For an unknown request id the params are null, and report or
        // onVerifyPurchaseError then start a fresh object.
        JSONObject params = pendingPurchases.remove(response.getRequestId().toString());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // A successful purchase goes to the game as state 0 with the receipt fields, for
                // the game to pass to consume.
                report(params, response.getReceipt(), 0, "purchased");
                break;
            case FAILED:
                onVerifyPurchaseError(params, 3, "Cancelled");
                break;
            case INVALID_SKU:
                onVerifyPurchaseError(params, 13, "invalid sku");
                break;
            default:
                // Any other status, such as ALREADY_PURCHASED or NOT_SUPPORTED, becomes state 6,
                // with the status named in the message.
                onVerifyPurchaseError(params, 6, "purchase " + response.getRequestStatus());
                break;
        }
    }

    @Override
    public void queryPurchasesUpdate(Activity activity, JSONObject params) {
        // false asks only for the updates since the last such call, not the whole purchase
        // history.
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // A failed request is only logged, and the game gets no callback.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            QCSdkCommonUtil.reportError("AmazonImp getPurchaseUpdates " + response.getRequestStatus());
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            if (!receipt.isCanceled()) {
                // Each receipt that is not canceled is reported with null params, so it carries no
                // trade_no of the game's.
                report(null, receipt, 0, "purchased");
            }
        }
    }

    /**
     * Verifies at the server a receipt the game received from iapPurchaseCallback (its sku,
     * receipt_id and receipt_json, with the game's trade_no), then fulfils it.
     */
    @Override
    public void consume(Activity activity, final JSONObject params) {
        // The receipt fields the game got back from iapPurchaseCallback are mapped to the server's
        // field names.
        HashMap<String, Object> body = new HashMap<>();
        body.put("channel", "amazon");
        body.put("product_id", params.optString("sku"));
        body.put("trade_no", params.optString("trade_no"));
        body.put("purchases_token", params.optString("receipt_id"));
        body.put("purchase_json", params.optString("receipt_json"));
        IabPurchaseManager.notifyPurchase(body, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                // The receipt is fulfilled only after the server accepts it, and then the game
                // gets state 9.
                PurchasingService.notifyFulfillment(params.optString("receipt_id"), FulfillmentResult.FULFILLED);
                onVerifyPurchaseError(params, 9, "fulfilled");
            }

            @Override
            public void onError(int state, String message, Exception e) {
                // A server error passes its own state and message through to the game unchanged.
                onVerifyPurchaseError(params, state, message);
            }
        });
    }

    /**
     * Copies the receipt's sku, id and JSON into params, which is the game's own object when there
     * is one, and then always reports.
     */
    private void report(JSONObject params, Receipt receipt, int state, String message) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("sku", receipt.getSku());
            params.put("receipt_id", receipt.getReceiptId());
            params.put("receipt_json", receipt.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onVerifyPurchaseError(params, state, message);
    }

    /** Writes the state, channel and message into params and sends them to iapPurchaseCallback. */
    @Override
    public void onVerifyPurchaseError(JSONObject params, int errcode, String message) {
        // Every purchase callback of this adapter goes through here, success states included. The
        // same params object is filled in and sent.
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put(QCSdkCommonUtil.KeyName_State, errcode);
            params.put("channel", getIapChannelName());
            params.put("errorMessage", message);
            CallbackDispatcher.getInstance().iapPurchaseCallback(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle and account hooks do nothing for this store.
     */
    @Override
    public void init(Activity activity, JSONObject params) {
    }

    @Override
    public void login(Activity activity) {
    }

    /**
     * Only bind is passed on. useIdToken is not used here.
     */
    @Override
    public void silentSignIn(Activity activity, boolean bind, boolean useIdToken) {
        signIn.signIn(activity, bind);
    }

    @Override
    public void signOut(Activity activity, boolean isForceSignIn, boolean isKeepLogout) {
    }

    @Override
    public void cancelAuthorization(Activity activity) {
    }

    @Override
    public void onApplicationCreate(Context context, JSONObject params) {
    }

    /**
     * Every result goes to the sign-in helper, which receives the request code as well.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        signIn.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * These two store hooks are not used for Amazon either.
     */
    @Override
    public void setSkuTypes(String skuTypes) {
    }

    @Override
    public void queryPurchaseRecord(Activity activity, JSONObject params) {
    }
}
