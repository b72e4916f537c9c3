/*
 * Forwards tracking and HTTP-request calls to every registered IHttpRequestAdapter. Adapters come
 * from register or from registerServiceImpls, which loads optional tracker classes by name; calls
 * made before registration reach no adapter. Every fan-out wraps each adapter in its own try
 * block, so an exception from one adapter does not stop the others. The class is also a Runnable
 * whose run simply performs execute, so execute can be handed to a thread or executor.
 */
package com.privirix.android.tracker.http;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestDelegate implements Runnable {
    private static final String TAG = "HttpRequestDelegate";

    private static HttpRequestDelegate sInstance = new HttpRequestDelegate();

    public static HttpRequestDelegate getInstance() {
        return sInstance;
    }

    /**
     * Keyed by getHttpChannelName; HashMap order decides the order in which adapters are called.
     */
    private HashMap<String, IHttpRequestAdapter> mImplList = new HashMap<String, IHttpRequestAdapter>();

    private HttpRequestDelegate() {
    }

    public void execute() {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "execute: " + impl.getHttpChannelName());
                impl.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Application application, String apiToken) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "init : " + impl.getHttpChannelName());
                impl.init(application, apiToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void track(Activity activity, String eventName, JSONObject properties) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.track(activity, eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void track(String eventName, JSONObject properties) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.track(eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one pair in a new JSONObject, e.g. track("login", "uid", 42) sends {"uid":42}; if put
     * rejects the pair, such as a non-finite number, the event is not sent and only a stack trace
     * is printed.
     */
    public void track(String eventName, String key, Object value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
            track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an error as the "$HttpRequest" event with the message under "onError", going through
     * track so every adapter receives it.
     */
    public void trackHttpError(String errMsg) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("onError", errMsg);
            track("$HttpRequest", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDistinctId(String distinctId) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.setDistinctId(distinctId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRequestData(String url, IDataListener listener) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.setRequestData(url, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A later adapter with the same name replaces the earlier one.
     */
    public void register(IHttpRequestAdapter impl) {
        mImplList.put(impl.getHttpChannelName(), impl);
    }

    // Looks up optional tracker implementations by reflection and lets each register itself
    public void registerServiceImpls() {
        // Uses the same reflective contract as the push dispatcher: a public static getInstance,
        // then a public no-argument register on the returned instance; missing classes are only
        // warned about.
        String[] classNames = new String[] {
                "com.privirix.qcsdk.abroad.delegate.TrackerDelegate",
                "com.privirix.qcsdk.plugin.tracker.TrackerDelegate"
        };
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);
                Method getInstanceMethod = clazz.getMethod("getInstance");
                Object trackerImpl = getInstanceMethod.invoke(null);
                if (trackerImpl != null) {
                    Method registerMethod = clazz.getMethod("register");
                    registerMethod.invoke(trackerImpl);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs execute on whichever thread invokes run, with no synchronisation around the adapter
     * map.
     */
    @Override
    public void run() {
        execute();
    }
}
