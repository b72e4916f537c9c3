/*
 * Stand-in for the Facebook SDK's AppEventsLogger (an AAR, not served as a jar). Nothing is sent:
 * every logger keeps, in order, the events it logs with their parameters, and the user id set for
 * all loggers is kept too.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
    private static String userId;

    /** Each logged event: its name and a copy of its parameters (null when none were given). */
    public final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new AbstractMap.SimpleEntry<String, Bundle>(eventName, parameters == null ? null : new Bundle(parameters)));
    }
}
