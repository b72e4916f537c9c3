/*
 * Sets up the activity, then calls FirebaseDelegateHelper's static methods as Lua would. It reads
 * back what the shared FirebaseAnalytics instance recorded: the user id, and the events in logging
 * order. Only two events are expected, because the checkout call without a price is dropped.
 */
package com.privirix.sdk.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lua's static calls through FirebaseDelegateHelper reach Firebase Analytics. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseDelegateTest {
    @Test
    public void helperSetsUserAndLogsEvents() {
        Robolectric.buildActivity(AppActivity.class).setup();

        FirebaseDelegateHelper.delayInit();
        FirebaseDelegateHelper.setUserId("u1");
        // An event with no parameters is logged with an empty Bundle.
        FirebaseDelegateHelper.logEvent("level_up");
        FirebaseDelegateHelper.logBeginCheckout("{\"sku\":\"gem_100\",\"currency\":\"USD\"}"); // refused
        FirebaseDelegateHelper.logBeginCheckout("{\"sku\":\"gem_100\",\"currency\":\"USD\",\"price\":\"0.99\"}");

        // This is the same instance the helper logged to, fetched with the application context.
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("u1", fa.userId);
        List<Map.Entry<String, Bundle>> events = fa.events;
        assertEquals(2, events.size());
        assertEquals("level_up", events.get(0).getKey());
        assertTrue(events.get(0).getValue().isEmpty());
        Bundle checkout = events.get(1).getValue();
        assertEquals("begin_checkout", events.get(1).getKey());
        // The JSON's sku is stored as item_id, and currency keeps its name.
        assertEquals("gem_100", checkout.getString("item_id"));
        assertEquals("USD", checkout.getString("currency"));
        // The "price" string becomes the value parameter. Comparing through String.valueOf accepts
        // whatever type holds it.
        assertEquals("0.99", String.valueOf(checkout.get("value")));
    }
}
