/*
 * Declares an event backend: a channel name that EventAdapterDelegate keys it by, and the four
 * kinds of tracking call, any of which a backend may leave empty.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.Context;

import java.util.Map;

/**
 * An event-tracking backend that EventAdapterDelegate fans its calls out to.
 */
public interface IEventAdapter {
    String getEventChannelName();

    void logEvent(Context context, String eventName, Map<String, Object> eventValues);

    void logAnalyticsEvent(Context context, String eventName, Map<String, Object> eventValues);

    void setAnalyticsUserProperty(Context context, String name, String value);

    void setUserCustomData(Map<String, Object> customData);
}
