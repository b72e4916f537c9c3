/*
 * Stand-in for AppsFlyer's AppsFlyerLib (vendor AAR, no jar in a reachable registry). Nothing is
 * sent: it keeps the dev key, the collection flags, the customer user id, the logged sessions and
 * the events with their values. A session started while it waits for the customer user id is held
 * until that id is set.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib sInstance;

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public boolean waitForCustomerUserId;
    public boolean collectIMEI;
    public boolean collectAndroidID;
    public String customerUserId;
    public boolean sessionHeld;
    public int sessions;
    /** Each logged event: its name and its values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start: no dev key, no session");
            return;
        }
        if (waitForCustomerUserId && customerUserId == null) {
            sessionHeld = true;
            return;
        }
        sessions++;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>(eventName,
                new HashMap<String, Object>(eventValues)));
    }

    public void setCollectIMEI(boolean collect) {
        collectIMEI = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidID = collect;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (sessionHeld) {
            sessionHeld = false;
            sessions++;
        }
    }
}
