/*
 * The AppsFlyer event adapter that EventAdapterDelegate looks up by this name: attribution events
 * and the user's custom data go to AppsFlyerLib; analytics calls are not AppsFlyer's.
 */
package com.privirix.qcsdk.abroad.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.privirix.qcsdk.abroad.delegate.EventAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.IEventAdapter;

import java.util.Map;

public class AppsFlyerImp implements IEventAdapter {
    private static final AppsFlyerImp sInstance = new AppsFlyerImp();

    public static AppsFlyerImp getInstance() {
        return sInstance;
    }

    public void register() {
        EventAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getEventChannelName() {
        return "appsflyer";
    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    @Override
    public void logAnalyticsEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    @Override
    public void setAnalyticsUserProperty(Context context, String name, String value) {
    }

    @Override
    public void setUserCustomData(Map<String, Object> customData) {
        AppsFlyerLib.getInstance().setAdditionalData(customData);
    }
}
