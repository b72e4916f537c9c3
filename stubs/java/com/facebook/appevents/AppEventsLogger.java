/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook:facebook-core, an AAR no reachable
 * registry serves). Keeps the events it logs in memory.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName);
    }
}
