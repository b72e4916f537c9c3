/*
 * Fans push-service calls out to every registered IPushAdapter and acts as the single process-wide
 * entry point for them. Adapters enter the map through register or through registerServiceImpls,
 * which finds optional backend classes by name at run time. A call reaches only adapters that are
 * already registered, so registration must come before init and onAppCreate. Only init and
 * onAppCreate shield the loop from a failing adapter; in every other call an exception ends the
 * loop. The two getters read a single adapter.
 */
package com.privirix.android.channel.jpush;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PushDelegate {

    private static final String TAG = "PushDelegate";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static PushDelegate sInstance = new PushDelegate();

    public static PushDelegate getInstance() {
        return sInstance;
    }

    /**
     * Keyed by channel name; HashMap gives no iteration order, so the order in which adapters are
     * called, and which one answers the getters, is not fixed.
     */
    private HashMap<String, IPushAdapter> mImplList = new HashMap<String, IPushAdapter>();

    private PushDelegate() {
    }

    /**
     * Shared cache for the device id; an empty value means it has not been read yet, so a lookup
     * that yields null or empty is simply retried on the next call.
     */
    private static String androidId = "";

    private static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public void init(Context context) {
        // Each adapter gets its own try block, so one failing init still lets the rest initialise.
        for (IPushAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "init: " + impl.getPushChannelName());
                impl.init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "init return");
    }

    public void onAppCreate(Context context, String ver, String key, int mode, String channel) {
        for (IPushAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "onAppCreate: " + impl.getPushChannelName());
                impl.onAppCreate(context, ver, key, mode, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "onAppCreate return");
    }

    public void onResume(Activity activity) {
        // There is no try block here, so an exception from one adapter propagates to the caller
        // and the remaining adapters are skipped.
        for (IPushAdapter impl : mImplList.values()) {
            impl.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.onPause(activity);
        }
    }

    public void setTags(String tags) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setTags(tags);
        }
    }

    public void addTags(String tags) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.addTags(tags);
        }
    }

    public void deleteTags(String tags) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.deleteTags(tags);
        }
    }

    public void cleanTags() {
        for (IPushAdapter impl : mImplList.values()) {
            impl.cleanTags();
        }
    }

    public void queryTag(String tag) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.queryTag(tag);
        }
    }

    /**
     * Uses the cached device id as the alias for every adapter, reading it through the application
     * context.
     */
    public void setAlias(Context context) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setAlias(getAndroidId(context.getApplicationContext()));
        }
    }

    public void setAlias(String alias) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setAlias(alias);
        }
    }

    public void deleteAlias() {
        for (IPushAdapter impl : mImplList.values()) {
            impl.deleteAlias();
        }
    }

    public void getAlias() {
        for (IPushAdapter impl : mImplList.values()) {
            impl.getAlias();
        }
    }

    public void getAllTags() {
        for (IPushAdapter impl : mImplList.values()) {
            impl.getAllTags();
        }
    }

    public void clearAllNotifications() {
        for (IPushAdapter impl : mImplList.values()) {
            impl.clearAllNotifications();
        }
    }

    public void clearLocalNotifications(int id) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.clearLocalNotifications(id);
        }
    }

    public void setReportLog(boolean debug) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setReportLog(debug);
        }
    }

    public void setMobileNumber(String mobileNumber) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setMobileNumber(mobileNumber);
        }
    }

    public void setLatestNotificationNumber(int n) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setLatestNotificationNumber(n);
        }
    }

    /**
     * Returns the first adapter's value in map order and stops, or an empty string when no adapter
     * is registered; a null from the adapter is passed through.
     */
    public String getRegistrationID() {
        String registrationID = "";
        for (IPushAdapter impl : mImplList.values()) {
            registrationID = impl.getRegistrationID();
            break;
        }
        return registrationID;
    }

    public String getUserId() {
        String userId = "";
        for (IPushAdapter impl : mImplList.values()) {
            userId = impl.getUserId();
            break;
        }
        return userId;
    }

    public void logEvent(String eventName) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.logEvent(eventName);
        }
    }

    public void setChannel(String channelName) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.setChannel(channelName);
        }
    }

    public void requestPermission(Activity activity) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.requestPermission(activity);
        }
    }

    public void requestRequiredPermission(Activity activity) {
        for (IPushAdapter impl : mImplList.values()) {
            impl.requestRequiredPermission(activity);
        }
    }

    /**
     * Calls getPushChannelName at once to form the key, and a later adapter with the same name
     * replaces the earlier one.
     */
    public void register(IPushAdapter impl) {
        mImplList.put(impl.getPushChannelName(), impl);
    }

    // Looks up optional push implementations by reflection and lets each register itself
    public void registerServiceImpls() {
        // Each listed class needs a public static no-argument getInstance and a public no-argument
        // register instance method; what register does is up to that class.
        String[] classNames = new String[] {
                "com.privirix.android.channel.jpush.JPushDelegateImpl",
                "com.privirix.qcsdk.abroad.firebase.fcm.FirebaseManager",
         };
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);
                Method getInstanceMethod = clazz.getMethod("getInstance");
                // The null target makes this a static call, and a null instance skips register.
                Object pushDelegateImpl = getInstanceMethod.invoke(null);
                if (pushDelegateImpl != null) {
                    Method registerMethod = clazz.getMethod("register");
                    registerMethod.invoke(pushDelegateImpl);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
