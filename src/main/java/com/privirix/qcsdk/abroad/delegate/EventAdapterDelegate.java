/*
 * Forwards the SDK's event tracking to the event adapters registered by channel name in a
 * process-wide singleton: attribution events and the user's custom data to every adapter through
 * logEvent and setUserCustomData, analytics events and user properties through logAnalyticsEvent
 * and setAnalyticsUserProperty. registerServiceImpls loads the adapter classes by reflection; a
 * missing class is skipped, and with none registered every call here does nothing. An event is
 * given as {"logEventName": name, "paramsMap": {key: value, ...}}; one without a name is refused.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.android.channel.ChannelConst;
import com.privirix.qcsdk.abroad.misc.IEventAdapter;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventAdapterDelegate {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static EventAdapterDelegate sInstance = new EventAdapterDelegate();
    private static final String TAG = "EventAdapterDelegate";
    private HashMap<String, IEventAdapter> mImplList;
    public boolean isClassFound = false;

    private EventAdapterDelegate() {
        this.mImplList = new HashMap<>();
    }

    public static EventAdapterDelegate getInstance() {
        return sInstance;
    }

    public void logEvent(Activity activity, JSONObject event) {
        log(activity, event, false);
    }

    public void logAnalyticsEvent(Activity activity, JSONObject event) {
        log(activity, event, true);
    }

    /**
     * Each key of the object is one user property, its value taken as a string.
     */
    public void setAnalyticsUserProperty(Activity activity, JSONObject properties) {
        for (Map.Entry<String, Object> property : toMap(properties).entrySet()) {
            for (IEventAdapter adapter : this.mImplList.values()) {
                adapter.setAnalyticsUserProperty(context(activity), property.getKey(), String.valueOf(property.getValue()));
            }
        }
    }

    public void setUserCustomData(JSONObject customData) {
        Map<String, Object> data = toMap(customData);
        for (IEventAdapter adapter : this.mImplList.values()) {
            adapter.setUserCustomData(data);
        }
    }

    /**
     * Keyed by getEventChannelName; an adapter whose name is already present replaces the earlier
     * one.
     */
    public void register(IEventAdapter adapter) {
        mImplList.put(adapter.getEventChannelName(), adapter);
    }

    public void registerServiceImpls() {
        String[] classNames = new String[]{
                "com.privirix.qcsdk.abroad.firebase.FirebaseAnalyticsImp",
                "com.privirix.qcsdk.abroad.appsflyer.AppsFlyerImp"
        };
        int length = classNames.length;

        // As in IapAdapterDelegate, isClassFound ends up telling whether the last listed class,
        // the AppsFlyer adapter, was found.
        for(int i = 0; i < length; ++i) {
            String className = classNames[i];

            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clazz.getMethod("register").invoke(instance);
                    isClassFound = true;
                }
            } catch (ClassNotFoundException e) {
                isClassFound = false;
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void log(Activity activity, JSONObject event, boolean analytics) {
        String eventName = event == null ? null : event.optString(ChannelConst.kLogEventName, null);
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "event refused, no " + ChannelConst.kLogEventName + ": " + event);
            return;
        }
        Map<String, Object> eventValues = toMap(event.optJSONObject(ChannelConst.kParamsMap));
        for (IEventAdapter adapter : this.mImplList.values()) {
            if (analytics) {
                adapter.logAnalyticsEvent(context(activity), eventName, eventValues);
            } else {
                adapter.logEvent(context(activity), eventName, eventValues);
            }
        }
    }

    private static Context context(Activity activity) {
        return activity != null ? activity.getApplicationContext() : ActivityUtil.getAppContext();
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }
}
