/*
 * Drives purchases with Google Play billing through QCNADelegate's older entry points, and Amazon
 * purchases through QCPlatform. Each runs against the GameServer that LuaHost starts per test.
 * start boots the app, runs delayInit with the chosen pay type, waits for init to report to Lua,
 * then logs in, and every test relies on that order. Products and payments are stocked in
 * BillingClient's static collections before a purchase. Outcomes are read back as onQCCallback
 * results that reached Lua, or through purchaseResult, whose argument rises by one with each
 * outcome in a test.
 */
package com.privirix.sdk.qcna;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.obf.CallbackDispatcher;

import org.cocos2dx.lua.LuaHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.privirix.sdk.qc.QCDelegatePurchaseTest.GEM;
import static com.privirix.sdk.qc.QCDelegatePurchaseTest.logIn;
import static com.privirix.sdk.qc.QCDelegatePurchaseTest.purchaseResult;

/**
 * Purchases through the older calls (iab*) as Lua drives QCNADelegate, and Amazon IAP
 * through QCPlatform: the store stand-ins answer unpaid unless the test stocks them.
 */
@RunWith(RobolectricTestRunner.class)
public class QCNADelegatePurchaseTest extends LuaHost {
    private void start(String payType) throws Exception {
        startApp(new JSONObject());
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false,\"iap_pay_type\":\"" + payType + "\"}");
        // await runs posted main-looper work until request 0 has a success result in Lua, so logIn
        // runs only after init has reported.
        await(() -> !results(0, 0).isEmpty());
        logIn();
    }

    @Before
    public void setUp() throws Exception {
        // Google Play is the default; the Amazon test stops this app and starts a new one with its
        // own pay type.
        start("googleplay");
    }

    @Test
    public void queryIapItemsReportsTheUnknownProductsAndTheKnownOnes() throws Exception {
        BillingClient.products.put("gem", new ProductDetails(GEM));
        QCNADelegate.queryIapItems("[\"gem\",\"unknown\"]");
        // Only the success result is awaited. The ids that matched no product come back as result
        // -2 of the same request 5, as a JSON array string.
        await(() -> results(5, 0).size() == 1);
        assertEquals(new JSONArray().put("unknown").toString(), results(5, -2).get(0));
        JSONObject gem = new JSONArray(results(5, 0).get(0)).getJSONObject(0);
        assertEquals("gem", gem.getString("sku"));
        assertEquals("$4.99", gem.getString("price"));
        assertEquals("USD", gem.getString("currency"));
        // The price in micros: 4.99 times 1,000,000 gives 4990000.
        assertEquals(4990000, gem.getLong("priceMicros"));
    }

    @Test
    public void unpaidPurchaseEndsCancelledAndAPaidOneIsConsumedOnceVerified() throws Exception {
        BillingClient.products.put("gem", new ProductDetails(GEM));
        QCNADelegate.purchase("gem");
        // With a product but no payment stocked, the purchase finishes unpaid, with state 3.
        assertEquals(3, purchaseResult(0).getInt("state"));

        // Stocking a payment lets the next purchase pay, and this order id reappears in the
        // purchase JSON below.
        BillingClient.payments.add("GPA.5");
        QCNADelegate.purchase("gem");
        assertEquals(0, purchaseResult(1).getInt("state"));

        // left unverified, the purchase reaches the activity again from traverseIapTransactions
        QCNADelegate.traverseIapTransactions();
        JSONObject purchased = purchaseResult(2);
        assertEquals(0, purchased.getInt("state"));
        assertEquals("GPA.5", new JSONObject(purchased.getString("purchase_json")).getString("orderId"));

        // a purchase sent for another product is refused by the server, and nothing is consumed
        QCNADelegate.iabVerify(new JSONObject(purchased.toString()).put("sku", "other").toString());
        assertEquals(15, purchaseResult(3).getInt("state"));
        assertEquals(1, BillingClient.purchases.size());

        // Adding trade_no to the original object sends it to the server, and the server's second
        // notify request carries it.
        QCNADelegate.iabVerify(purchased.put("trade_no", "t-5").toString());
        assertEquals(9, purchaseResult(4).getInt("state"));
        assertEquals("t-5", server.received("/v2/pay/notify").get(1).param("trade_no"));
        // Once verified, with state 9, the purchase is consumed and BillingClient.purchases is
        // empty.
        assertTrue(BillingClient.purchases.isEmpty());

        BillingClient.payments.add("GPA.6");
        QCNADelegate.purchase("gem");
        // The same product can be bought again after the consume, and it reports the new order id.
        assertEquals("GPA.6", purchaseResult(5).getString("order_id"));
    }

    @Test
    public void amazonPurchaseEndsUnpaid() throws Exception {
        // The app started by setUp is stopped first, so start can bring up a new server and init
        // with the amazon pay type.
        stopApp();
        start("amazon");
        List<JSONObject> iap = new ArrayList<>();
        // A dynamic proxy implements QCSDKCallback and records only the argument of
        // iapPurchaseCallback; every other method does nothing and returns null.
        CallbackDispatcher.callbacks.add((QCSDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QCSDKCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("iapPurchaseCallback")) {
                        iap.add((JSONObject) args[0]);
                    }
                    return null;
                }));
        QCPlatform.getInstance().amazonIapPurchase("unknown");
        await(() -> iap.size() == 1);
        // A sku with no Amazon product stocked ends with state 13.
        assertEquals(13, iap.get(0).getInt("state"));

        PurchasingService.products.put("gem", new Product("{\"sku\":\"gem\"}"));
        QCPlatform.getInstance().amazonIapPurchase("gem");
        await(() -> iap.size() == 2);
        // With the product stocked but nothing paid, the purchase ends with state 3, tagged with
        // the amazon channel.
        assertEquals(3, iap.get(1).getInt("state"));
        assertEquals("amazon", iap.get(1).getString("channel"));
    }
}
