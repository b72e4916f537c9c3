/*
 * Covers ThinkingDataDelegate from init to logout in one test: delayInit with settings from Lua,
 * JSON validation on each call, and the account id attached to tracked events. It builds
 * AppActivity and clears the bridge calls first, so the only Lua call left to check is the one
 * init sends.
 */
package com.privirix.sdk.thinkingdata;

import android.os.Looper;

import cn.thinkingdata.analytics.TDAnalytics;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * delayInit starts ThinkingData once (server url from the manifest when Lua gives none) and
 * tells Lua; then ids, super properties and events are tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class ThinkingDataDelegateTest {
    @Test
    public void delayInitTellsLuaOnceThenEventsAreTracked() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxLuaJavaBridge.calls.clear();

        ThinkingDataDelegate.delayInit("{\"appId\":\"ta1\",\"serverUrl\":\"\",\"enableAutoTrack\":true}");
        ThinkingDataDelegate.delayInit("{\"appId\":\"ta2\"}"); // refused: already inited
        // The init report to Lua is posted to the main looper, so the looper runs before the
        // bridge calls are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ta1", TDAnalytics.appId);
        assertEquals("http://127.0.0.1:8991", TDAnalytics.serverUrl);
        assertEquals(3, TDAnalytics.autoTrackType);
        // Exactly one call reaches Lua despite two delayInit calls, and its funcArgs is empty.
        assertEquals(Collections.singletonList(
                "global:handleJavaFuncRequest:{\"funcName\":\"onTAInit\",\"funcArgs\":\"\"}"),
                Cocos2dxLuaJavaBridge.calls);

        ThinkingDataDelegate.setDistinctId("d1");
        ThinkingDataDelegate.login("acc1");
        ThinkingDataDelegate.setSuperProperties("{\"server\":\"s1\"");     // refused: bad JSON
        ThinkingDataDelegate.setSuperProperties("{\"server\":\"s2\"}");
        ThinkingDataDelegate.track("buy", "not json");                      // refused
        // The milliseconds follow the seconds with no dot, so 05678 is read as 5 seconds and 678
        // milliseconds, as the expected parse below shows.
        ThinkingDataDelegate.trackWithTime("login", "{\"level\":3}", "2024-01-02 03:04:05678", "Asia/Tokyo");

        assertEquals("d1", ThinkingDataDelegate.getDistinctId());
        assertEquals("s2", TDAnalytics.superProperties.getString("server"));
        // Only the trackWithTime event is recorded; the track call with properties that are not
        // JSON was dropped.
        assertEquals(1, TDAnalytics.events.size());
        TDAnalytics.TrackedEvent login = TDAnalytics.events.get(0);
        assertEquals("login", login.name);
        // Tracked events carry the account id set by login.
        assertEquals("acc1", login.accountId);
        assertEquals(3, login.properties.getInt("level"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2024-01-02 03:04:05.678"), login.time);
        assertEquals("Asia/Tokyo", login.zone.getID());

        ThinkingDataDelegate.logout();
        ThinkingDataDelegate.track("quit", "{}");
        // After logout, new events carry no account id.
        assertEquals(null, TDAnalytics.events.get(1).accountId);
    }
}
