/*
 * The Firebase Analytics event adapter that EventAdapterDelegate looks up by this name: analytics
 * events and user properties go to FirebaseAnalytics; attribution events and custom data are not
 * Firebase's. Event values become Bundle entries: whole numbers as long, other numbers as double,
 * the rest as strings.
 */
package com.privirix.qcsdk.abroad.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privirix.qcsdk.abroad.delegate.EventAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.IEventAdapter;

import java.util.Map;

public class FirebaseAnalyticsImp implements IEventAdapter {
    private static final FirebaseAnalyticsImp sInstance = new FirebaseAnalyticsImp();

    public static FirebaseAnalyticsImp getInstance() {
        return sInstance;
    }

    public void register() {
        EventAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getEventChannelName() {
        return "firebase";
    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    @Override
    public void logAnalyticsEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> e : eventValues.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Integer || value instanceof Long) {
                params.putLong(e.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                params.putDouble(e.getKey(), ((Number) value).doubleValue());
            } else {
                params.putString(e.getKey(), String.valueOf(value));
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }

    @Override
    public void setAnalyticsUserProperty(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    @Override
    public void setUserCustomData(Map<String, Object> customData) {
    }
}
