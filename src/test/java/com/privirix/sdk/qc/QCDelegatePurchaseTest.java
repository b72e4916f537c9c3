/*
 * Drives QCDelegate's purchase, restore and price-query entry points against a running app and a
 * local server, checking both the results sent to Lua and the server's orders. setUp starts the
 * app, gives QCDelegate the current activity, calls delayInit and waits for its first result, then
 * clears the restored session so each test begins logged out. purchaseResult waits until
 * results(3, null) holds more than index entries, then parses the entry at that index. logIn sets
 * a session and token directly. The three constants are ProductDetails JSON that tests put into
 * BillingClient.products. Each id added to BillingClient.payments pays for the next purchase.
 */
package com.privirix.sdk.qc;

import android.app.AlertDialog;
import android.widget.DatePicker;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.AccountInfo;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.QCSdkCommonUtil;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.server.BillingArea;

import org.cocos2dx.lua.LuaHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchases through Play Billing's newer API (GoogleIabDelegate2), as Lua drives QCDelegate,
 * and the monthly limit that the age dialog's birthday sets: the store stand-in answers unpaid
 * unless the test stocks it with products and payments.
 */
@RunWith(RobolectricTestRunner.class)
public class QCDelegatePurchaseTest extends LuaHost {
    /**
     * 4,990,000 micros is 4.99 USD, which the server order records as 499.
     */
    public static final String GEM = "{\"productId\":\"gem\",\"type\":\"inapp\",\"title\":\"Gem\",\"name\":\"Gem\",\"description\":\"A gem\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$4.99\"}}";
    /**
     * A subscription with one monthly base plan at 9,990,000 micros (9.99 USD), recorded by the
     * server as 999.
     */
    static final String VIP = "{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"name\":\"VIP\",\"description\":\"Monthly\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerIdToken\":\"offer-1\",\"offerTags\":[],\"pricingPhases\":"
            + "[{\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$9.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}]}]}";
    /**
     * 3,000,000,000 micros is 3000 JPY, a value above the int range.
     */
    static final String COINS = "{\"productId\":\"coins\",\"type\":\"inapp\",\"title\":\"Coins\",\"name\":\"Coins\",\"description\":\"Coins\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":3000000000,\"priceCurrencyCode\":\"JPY\",\"formattedPrice\":\"\u00a53,000\"}}";

    @Before
    public void setUp() throws Exception {
        startApp(new JSONObject());
        // as SdkMgr would hand the activity to the qc plugin
        QCDelegate.getInstance().init(ToolUtil.currentActivity);
        // Both "inapp" and "subs" are listed, matching the two product types the tests stock.
        QCDelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false,\"google_sku_type\":\"inapp,subs\"}");
        // Waits for the init result so that no test body starts before init has answered.
        await(() -> !results(0, 0).isEmpty());
        // init restores the saved session: none
        AccountManager.instance.session = null;
    }

    public static JSONObject purchaseResult(int index) throws Exception {
        // Results accumulate over the test, so index n is the outcome of its (n+1)th purchase.
        await(() -> results(3, null).size() > index);
        return new JSONObject(results(3, null).get(index));
    }

    public static void logIn() {
        // This gives purchase enough account state to pass its login check. Without it, the first
        // purchase in the first test reports state 10.
        AccountManager.instance.session = new AccountInfo();
        AccountManager.instance.accountInfo.token = "session-1";
    }

    @Test
    public void purchaseRefusedWithoutLoginUnknownProductOrOrderIdAndUnpaidEndsCancelled() throws Exception {
        QCDelegate.purchase("{\"sku\":\"gem\",\"order_id\":\"o-1\",\"server_id\":1}");
        assertEquals(10, purchaseResult(0).getInt("state"));

        logIn();
        QCDelegate.purchase("{\"sku\":\"unknown\",\"order_id\":\"o-1\",\"server_id\":1}");
        // State 13 means the store does not know the sku.
        assertEquals(13, purchaseResult(1).getInt("state"));

        BillingClient.products.put("gem", new ProductDetails(GEM));
        QCDelegate.purchase("{\"sku\":\"gem\",\"server_id\":1}");
        // State 16 means the request had no order_id.
        assertEquals(16, purchaseResult(2).getInt("state"));

        QCDelegate.purchase("{\"sku\":\"gem\",\"order_id\":\"o-1\",\"server_id\":1}");
        // With the product stocked but no payment queued, the flow ends cancelled (state 3) on the
        // google channel. By then the server has already created order o-1, unpaid, at 499 USD,
        // and /pay/check received the price "4.99".
        JSONObject cancelled = purchaseResult(3);
        assertEquals(3, cancelled.getInt("state"));
        assertEquals("google", cancelled.getString("channel"));
        JSONObject order = BillingArea.orders(server).get("o-1");
        assertEquals(499, order.getLong("price"));
        assertEquals("USD", order.getString("currency"));
        assertFalse(order.getBoolean("paid"));
        assertEquals("4.99", server.received("/pay/check").get(0).param("price"));
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumedAndASubscriptionReportsZero() throws Exception {
        logIn();
        BillingClient.products.put("gem", new ProductDetails(GEM));
        BillingClient.products.put("vip", new ProductDetails(VIP));
        BillingClient.payments.add("GPA.1");
        QCDelegate.purchase("{\"sku\":\"gem\",\"order_id\":\"o-2\",\"server_id\":1}");
        JSONObject paid = purchaseResult(0);
        // State 9 carries both ids: cp_order_id is the game's order and order_id is Google's. The
        // server marks the order paid, and the consumed purchase leaves BillingClient.purchases.
        assertEquals(9, paid.getInt("state"));
        assertEquals("o-2", paid.getString("cp_order_id"));
        assertEquals("GPA.1", paid.getString("order_id"));
        assertTrue(BillingArea.orders(server).get("o-2").getBoolean("paid"));
        assertTrue(BillingClient.purchases.isEmpty());

        BillingClient.payments.add("GPA.2");
        // With consumable false, the purchase is acknowledged rather than consumed, so it stays in
        // the list. The result is state 0, with the auto-renewing flag set.
        QCDelegate.purchase("{\"sku\":\"vip\",\"consumable\":false,\"order_id\":\"o-3\",\"server_id\":1}");
        JSONObject subscribed = purchaseResult(1);
        assertEquals(0, subscribed.getInt("state"));
        assertTrue(subscribed.getBoolean("purchase_is_auto_renewing"));
        assertEquals(999, BillingArea.orders(server).get("o-3").getLong("price"));
        assertTrue(BillingClient.purchases.get(0).isAcknowledged());
    }

    @Test
    public void traverseIapTransactionsFinishesAnUnfinishedPurchase() throws Exception {
        logIn();
        BillingClient.products.put("gem", new ProductDetails(GEM));
        BillingArea.orders(server).put("o-4", new JSONObject().put("product_id", "gem").put("paid", false));
        BillingClient.purchases.add(new Purchase(new JSONObject().put("orderId", "GPA.4").put("productIds", new JSONArray().put("gem"))
                .put("purchaseToken", "token-4").put("purchaseState", 1).put("obfuscatedAccountId", "o-4").toString(), "sig"));

        // The restore sends the purchase JSON to /v3/pay/notify, marks o-4 paid, consumes the
        // purchase and reports state 9 for o-4.
        QCDelegate.traverseIapTransactions();
        JSONObject finished = purchaseResult(0);
        assertEquals(9, finished.getInt("state"));
        assertEquals("o-4", finished.getString("cp_order_id"));
        assertTrue(BillingArea.orders(server).get("o-4").getBoolean("paid"));
        assertEquals("token-4", new JSONObject(server.received("/v3/pay/notify").get(0).param("purchase_json")).getString("purchaseToken"));
        assertTrue(BillingClient.purchases.isEmpty());
    }

    @Test
    public void theBirthdayPickedInTheAgeDialogSetsTheMonthlyLimitThatRefusesAPurchase() throws Exception {
        // A full login through AccountManager, waited for here, so the age dialog and the user
        // update have an account to act on.
        AccountManager.instance.startLogin(ToolUtil.currentActivity, 3, false);
        await(() -> AccountManager.instance.isLoggedIn());
        QCPlatform.getInstance().showQCAgeVerDialog();
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ToolUtil.currentActivity.getString(R.string.qc_sdk_age_verify_title), shadowOf(age).getTitle().toString());
        LocalDate birthday = LocalDate.now().minusYears(15); // under 16: 5000 a month
        ((DatePicker) shadowOf(age).getView()).updateDate(birthday.getYear(), birthday.getMonthValue() - 1, birthday.getDayOfMonth());
        age.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !server.received("/user/update").isEmpty());
        // The picked birthday reaches /user/update as an ISO date.
        assertEquals(birthday.toString(), server.received("/user/update").get(0).param("birthday"));

        // 3000 paid this month, then 3000 more passes the limit
        BillingClient.products.put("coins", new ProductDetails(COINS));
        BillingClient.payments.add("GPA.5");
        // The first 3000 JPY purchase is paid and completes with state 9.
        QCDelegate.purchase("{\"sku\":\"coins\",\"order_id\":\"o-5\",\"server_id\":1}");
        assertEquals(9, purchaseResult(0).getInt("state"));
        QCDelegate.purchase("{\"sku\":\"coins\",\"order_id\":\"o-6\",\"server_id\":1}");
        // The second purchase is stopped before any order is made. A new message dialog opens,
        // distinct from the age dialog, and the server never sees o-6.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != age && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(QCSdkCommonUtil.KeyName_AgeVerMsg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(BillingArea.orders(server).containsKey("o-6"));
    }

    @Test
    public void queryIapItemsReportsThePricesOfTheKnownProducts() throws Exception {
        QCDelegate.queryIapItems("[\"gem\"]");
        await(() -> results(5, null).size() == 1);
        // When the store knows none of the products, the result is an empty string.
        assertEquals("", results(5, null).get(0)); // the store knows no product

        BillingClient.products.put("gem", new ProductDetails(GEM));
        // Unknown skus are skipped, so the array holds only gem, with its formatted price and its
        // micros.
        QCDelegate.queryIapItems("[\"gem\",\"unknown\"]");
        await(() -> results(5, null).size() == 2);
        JSONObject gem = new JSONArray(results(5, null).get(1)).getJSONObject(0);
        assertEquals("gem", gem.getString("sku"));
        assertEquals("$4.99", gem.getString("price"));
        assertEquals(4990000, gem.getLong("priceMicros"));
    }
}
