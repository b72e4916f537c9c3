/*
 * Sets up the activity and then checks the AppsFlyer library's recorded state at each step. The
 * dev key is set and the session is held from setup onward. delayInit starts exactly one session
 * only when its JSON carries a puid, which becomes the customer user id. After that, recharges and
 * complete custom events are logged in call order.
 */
package com.privirix.sdk.appsflyer;

import com.appsflyer.AppsFlyerLib;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session opened at application creation is held until delayInit gives the puid; then
 * recharges and custom events are logged with their values.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDelegateTest {
    @Test
    public void sessionWaitsForPuidThenEventsAreLogged() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // Set during activity setup, before any delayInit call.
        assertEquals("placeholder-appsflyer-dev-key", af.devKey);
        assertTrue(af.sessionHeld);

        AppsFlyerDelegate.delayInit("{\"uid\":\"p1\"}"); // refused: no puid
        assertNull(af.customerUserId);
        assertEquals(0, af.sessions);

        AppsFlyerDelegate.delayInit("{\"puid\":\"p1\"}");
        assertEquals("p1", af.customerUserId);
        assertEquals(1, af.sessions);
        // Starting the session also turns on both IMEI and Android ID collection.
        assertTrue(af.collectIMEI && af.collectAndroidID);

        // Logged as af_purchase, with revenue, content type "charge", product id and currency, as
        // the expected map below spells out.
        AppsFlyerDelegate.trackRecharge(0.99f, "USD", "gem_100");
        AppsFlyerDelegate.trackCustomEvent("{\"eventName\":\"level\",\"paramName\":\"n\"}"); // refused
        AppsFlyerDelegate.trackCustomEvent("{\"eventName\":\"level\",\"paramName\":\"n\",\"paramValue\":\"5\"}");

        Map<String, Object> purchase = new HashMap<>();
        purchase.put("af_revenue", 0.99f);
        purchase.put("af_content_type", "charge");
        purchase.put("af_content_id", "gem_100");
        purchase.put("af_currency", "USD");
        // Only two events were logged, because the custom event without a paramValue was dropped.
        assertEquals(2, af.events.size());
        assertEquals("af_purchase", af.events.get(0).getKey());
        assertEquals(purchase, af.events.get(0).getValue());
        assertEquals("level", af.events.get(1).getKey());
        // paramName becomes the key, and paramValue becomes its value.
        assertEquals("5", af.events.get(1).getValue().get("n"));
    }
}
