/*
 * Stand-in for Firebase Analytics (an AAR on Google Maven, which is not reachable here). Nothing is
 * sent: one instance per process keeps the user id and each logged event with its parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public String userId;
    /** Each logged event: its name and a copy of its parameters. */
    public final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleEntry<String, Bundle>(name, params == null ? null : new Bundle(params)));
    }
}
