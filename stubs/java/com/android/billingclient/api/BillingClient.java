/*
 * Stand-in for Google Play Billing Library 7.x (com.android.billingclient, served by no reachable
 * registry): only the members this project calls. It answers unpaid: it connects, the store knows
 * no product and the user owns no purchase, and a purchase flow ends as the user cancels it.
 * The store's state is public and shared by every client, so that tests can stock it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BillingClient {
    /** Products the store sells, by product id. Empty: the store knows no product. */
    public static final Map<String, ProductDetails> products = Collections.synchronizedMap(new LinkedHashMap<String, ProductDetails>());
    /** Purchases the user owns and has not consumed. Empty at first. */
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());
    /**
     * Order ids of the payments the user makes in the next purchase flows, one per flow. Empty:
     * the user cancels every flow.
     */
    public static final Queue<String> payments = new ConcurrentLinkedQueue<>();

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String PRODUCT_DETAILS = "productDetails";
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private final PurchasesUpdatedListener listener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The params are ignored and build checks nothing, whereas the library's build throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Connects at once and calls the listener with OK before returning, on the calling thread; the
     * library binds to the Play service, answers later and can report a failure or a
     * disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * The argument is ignored: any feature counts as supported once connected.
     */
    public BillingResult isFeatureSupported(String feature) {
        return isReady() ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * Answers at once, even when not connected, with the device locale's country rather than the
     * Play account's.
     */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        configListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""), new BillingConfig(Locale.getDefault().getCountry()));
    }

    /**
     * Answers OK on the calling thread even when not connected, unlike the library, which reports
     * SERVICE_DISCONNECTED; only ids stocked in products with the same type are found.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * A purchase is listed only while its first product is stocked in products with the queried
     * type, whereas the library lists owned purchases without needing any product details.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                ProductDetails details = products.get(purchase.getProducts().get(0));
                if (details != null && details.getProductType().equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
    }

    /**
     * Shows no sheet: the flow takes the next queued payment, or ends as the user cancels it. The
     * outcome reaches the client's listener on the main thread after this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product params count; the activity and the offer token are ignored.
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        String productId = details.getProductId();
        if (!products.containsKey(productId)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product " + productId);
        }
        if (find(productId, null) != null) {
            post(result(BillingResponseCode.ITEM_ALREADY_OWNED, productId + " is owned"), null);
            return result(BillingResponseCode.OK, "");
        }
        String orderId = payments.poll();
        if (orderId == null) {
            post(result(BillingResponseCode.USER_CANCELED, "the user cancelled"), null);
            return result(BillingResponseCode.OK, "");
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("acknowledged", false);
            json.put("autoRenewing", ProductType.SUBS.equals(details.getProductType()));
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            post(result(BillingResponseCode.OK, ""), list);
        } catch (JSONException e) {
            return result(BillingResponseCode.ERROR, e.getMessage());
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
        synchronized (purchases) {
            Purchase purchase = find(null, params.purchaseToken);
            if (purchase != null) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    purchases.set(purchases.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                    answer = result(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    answer = result(BillingResponseCode.ERROR, e.getMessage());
                }
            }
        }
        ackListener.onAcknowledgePurchaseResponse(answer);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = find(null, params.purchaseToken);
        boolean consumed = purchase != null && purchases.remove(purchase);
        consumeListener.onConsumeResponse(consumed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"), params.purchaseToken);
    }

    /** The owned purchase of the given product, or with the given token. */
    private static Purchase find(String productId, String token) {
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId) || purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private void post(final BillingResult billingResult, final List<Purchase> list) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(billingResult, list);
            }
        });
    }
}
