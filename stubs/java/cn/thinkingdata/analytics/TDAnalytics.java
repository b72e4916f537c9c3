/*
 * Stand-in for ThinkingData's TDAnalytics (vendor AAR, no jar in a reachable registry). Nothing is
 * sent to the server: it keeps the app id and server url, the ids, the super properties, the user
 * profile and each tracked event (with the super properties merged in, its time and zone). Calls
 * before init are dropped.
 */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";

    public static String appId;
    public static String serverUrl;
    public static int autoTrackType;
    public static String distinctId;
    public static String accountId;
    public static JSONObject superProperties = new JSONObject();
    public static JSONObject userProfile = new JSONObject();
    /** Start times (ms) of the events being timed. */
    public static final Map<String, Long> timedEvents = new HashMap<>();
    public static final List<TrackedEvent> events = new ArrayList<>();

    public static class TrackedEvent {
        public final String name;
        public final JSONObject properties;
        public final Date time;
        public final TimeZone zone;
        public final String distinctId;
        public final String accountId;

        TrackedEvent(String name, JSONObject properties, Date time, TimeZone zone) {
            this.name = name;
            this.properties = properties;
            this.time = time;
            this.zone = zone;
            this.distinctId = TDAnalytics.distinctId;
            this.accountId = TDAnalytics.accountId;
        }
    }

    public static void init(Context context, String id, String url) {
        appId = id;
        serverUrl = url;
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
        }
    }

    private static boolean inited() {
        if (appId == null) {
            Log.w(TAG, "not initialised, call dropped");
        }
        return appId != null;
    }

    public static void enableAutoTrack(int type) {
        if (inited()) {
            autoTrackType = type;
        }
    }

    public static void setDistinctId(String id) {
        if (inited()) {
            distinctId = id;
        }
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static void login(String id) {
        if (inited()) {
            accountId = id;
        }
    }

    public static void logout() {
        accountId = null;
    }

    public static void setSuperProperties(JSONObject properties) {
        if (inited()) {
            merge(superProperties, properties);
        }
    }

    public static void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public static void timeEvent(String name) {
        if (inited()) {
            timedEvents.put(name, System.currentTimeMillis());
        }
    }

    public static void userSet(JSONObject properties) {
        if (inited()) {
            merge(userProfile, properties);
        }
    }

    public static void userSetOnce(JSONObject properties) {
        if (!inited()) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProfile.has(key)) {
                put(userProfile, key, properties.opt(key));
            }
        }
    }

    public static void userAdd(JSONObject properties) {
        if (!inited()) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            // Adds the two values as doubles, with a missing or non-numeric value counting as 0.
            // For example, {"coins": 5} on a profile holding coins 3 gives 8.0, and a new key
            // "gems" given 2 gives 2.0. The library sends the increment and keeps no local
            // profile.
            put(userProfile, key, userProfile.optDouble(key, 0) + properties.optDouble(key, 0));
        }
    }

    public static void userUnset(String... names) {
        for (String name : names) {
            userProfile.remove(name);
        }
    }

    public static void userDelete() {
        userProfile = new JSONObject();
    }

    public static void track(String name, JSONObject properties) {
        track(name, properties, new Date(), TimeZone.getDefault());
    }

    public static void track(String name, JSONObject properties, Date time, TimeZone zone) {
        if (!inited()) {
            return;
        }
        // Holds only the super properties and the given properties, with the given ones winning on
        // a clash. The library also adds its own preset properties to each event.
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        merge(all, properties);
        Long start = timedEvents.remove(name);
        if (start != null) {
            put(all, "#duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        events.add(new TrackedEvent(name, all, time, zone));
    }

    private static void merge(JSONObject into, JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            put(into, key, from.opt(key));
        }
    }

    private static void put(JSONObject into, String key, Object value) {
        try {
            into.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "bad value for " + key, e);
        }
    }
}
