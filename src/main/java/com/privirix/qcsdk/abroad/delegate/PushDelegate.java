/*
 * Fans push-notification calls out to every registered push adapter, held in a process-wide
 * singleton map keyed by getPushChannelName. registerServiceImpls loads two implementation classes
 * by reflection and skips any that are missing, so any subset of them may be registered. Nothing
 * is routed by channel: tag, alias, notification and lifecycle calls reach all adapters, and only
 * the two getters pick a single adapter's answer. init and onAppCreate guard each adapter
 * separately, while the other broadcasts let an exception from one adapter stop the loop and reach
 * the caller.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.IPushAdapter;
import com.privirix.qcsdk.obf.DeviceIdentity;

import java.util.HashMap;

public class PushDelegate {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static PushDelegate sInstance = new PushDelegate();
    private static final String TAG = "PushDelegate";
    private HashMap<String, IPushAdapter> mImplList;

    private PushDelegate() {
        this.mImplList = new HashMap<>();
    }

    public static PushDelegate getInstance()
    {
        return sInstance;
    }

    public void addTags(String tags)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.addTags(tags);
        }
    }

    public void cleanTags() {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.cleanTags();
        }
    }

    public void clearAllNotifications()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.clearAllNotifications();
        }
    }

    /**
     * mixId is forwarded unchanged to every adapter.
     */
    public void clearLocalNotifications(int mixId)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.clearLocalNotifications(mixId);
        }
    }

    public void deleteAlias()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.deleteAlias();
        }
    }

    public void deleteTags(String tags)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.deleteTags(tags);
        }
    }

    public void getAlias()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.getAlias();
        }
    }

    public void getAllTags()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.getAllTags();
        }
    }

    /**
     * Returns the first adapter's ID in HashMap iteration order, which is not fixed when two
     * adapters are registered; with none registered the result is the empty string.
     */
    public String getRegistrationID()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	return adapter.getRegistrationID();
        }
    	return "";
    }

    /**
     * Same selection as getRegistrationID: the first adapter in map order, or the empty string
     * when none is registered.
     */
    public String getUserId()
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	return adapter.getUserId();
        }
    	return "";
    }

    /**
     * Each adapter's init is wrapped, so an exception in one is printed and the remaining adapters
     * still initialize.
     */
    public void init(Context context)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	try {
        		Log.i(TAG,"init: " + adapter.getPushChannelName());
	            adapter.init(context);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        Log.i(TAG,"init return");
    }

    public void logEvent(String event)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.logEvent(event);
        }

    }

    /**
     * Guarded per adapter in the same way as init.
     */
    public void onAppCreate(Context context)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	try {
        		Log.i(TAG,"onAppCreate: " + adapter.getPushChannelName());
        		adapter.onAppCreate(context);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        Log.i(TAG,"onAppCreate return");
    }

    public void onPause(Activity activity)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.onPause(activity);
        }
    }

    public void onResume(Activity activity)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.onResume(activity);
        }
    }

    public void queryTag(String tag)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.queryTag(tag);
        }
    }

    /**
     * An adapter whose push channel name is already present replaces the earlier one.
     */
    public void register(IPushAdapter adapter) {
        mImplList.put(adapter.getPushChannelName(), adapter);
    }

    /**
     * No found flag is kept here; a missing class is only logged.
     */
    public void registerServiceImpls() {
        String[] classNames = new String[]{
                "com.privirix.qcsdk.abroad.jpush.JPushDelegateImpl",
                "com.privirix.qcsdk.abroad.firebase.fcm.FirebaseManager"
        };
        int length = classNames.length;

        for(int i = 0; i < length; ++i) {
            String className = classNames[i];

            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clazz.getMethod("register").invoke(instance);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void requestPermission(Activity activity)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	adapter.requestPermission(activity);
        }
    }

    public void requestRequiredPermission(Activity activity)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.requestRequiredPermission(activity);
        }
    }

    /**
     * Every adapter receives the same alias, derived from the application context rather than from
     * the passed context itself.
     */
    public void setAlias(Context context)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
        	adapter.setAlias(DeviceIdentity.deriveAlias(context.getApplicationContext()));
        }
    }

    public void setChannel(String channel)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setChannel(channel);
        }
    }

    public void setLatestNotificationNumber(int number)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setLatestNotificationNumber(number);
        }
    }

    public void setMobileNumber(String number)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setMobileNumber(number);
        }
    }

    public void setReportLog(boolean enable)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setReportLog(enable);
        }
    }

    public void setTags(String tags)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setTags(tags);
        }
    }

    /**
     * Sets a caller-chosen alias on every adapter instead of the derived one.
     */
    public void setAlias(String alias)
    {
        for (IPushAdapter adapter : this.mImplList.values()) {
            adapter.setAlias(alias);
        }
    }
}
