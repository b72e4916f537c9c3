/*
 * Checks that Facebook app events and the user's custom data reach their libraries when Lua calls
 * QCNADelegate and QCPlatform. Each test reads back what those libraries recorded. setUp builds
 * AppActivity before any of these calls.
 */
package com.privirix.sdk.qcna;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.privirix.qcsdk.abroad.QCPlatform;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Facebook app events and the user's custom data, as Lua drives them through the qcna plugin. */
@RunWith(RobolectricTestRunner.class)
public class QCNADelegateEventsTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void facebookEventsReachTheEventsLogger() {
        AppEventsLogger logger = QCPlatform.getInstance().getFbEventLogger();
        // Cleared so that the size of 2 asserted below counts only this test's calls: the custom
        // event and the activation event. setFbLogEvent sets the user id instead of logging a
        // third event.
        logger.events.clear();

        QCNADelegate.trackCustomEvent("level_up", "{\"lv\":3}");
        QCNADelegate.trackActivatedEvent();
        QCPlatform.getInstance().setFbLogEvent("game-42");

        assertEquals(2, logger.events.size());
        Map.Entry<String, Bundle> custom = logger.events.get(0);
        assertEquals("level_up", custom.getKey());
        // The custom event's JSON argument is stored whole, as a string under the event's own
        // name, not parsed into separate keys.
        assertEquals("{\"lv\":3}", custom.getValue().getString("level_up"));
        assertEquals("fb_mobile_activate_app", logger.events.get(1).getKey());
        // The activation event is logged with no parameters, so its bundle is null.
        assertNull(logger.events.get(1).getValue());
        assertEquals("game-42", AppEventsLogger.getUserID());
    }

    @Test
    public void userCustomDataReachesAppsFlyer() {
        AppsFlyerLib.getInstance().additionalData.clear();
        QCNADelegate.setUserCustomData("{\"guild\":\"g1\",\"vip\":2}");
        assertEquals("g1", AppsFlyerLib.getInstance().additionalData.get("guild"));
        // The JSON number 2 is stored as a number, so it equals the int 2 here rather than a
        // string "2".
        assertEquals(2, AppsFlyerLib.getInstance().additionalData.get("vip"));

        // malformed JSON reaches nothing
        QCNADelegate.setUserCustomData("{guild");
        // Still the two keys from the valid call: the unparseable string added nothing and removed
        // nothing.
        assertEquals(2, AppsFlyerLib.getInstance().additionalData.size());
    }
}
