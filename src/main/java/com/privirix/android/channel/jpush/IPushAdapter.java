/*
 * Defines the contract each push-service backend implements, so one dispatcher can drive several
 * backends through a single set of lifecycle, tag, alias, notification and permission calls. The
 * query-style methods such as queryTag and getAlias return nothing to the caller.
 */
package com.privirix.android.channel.jpush;

import android.app.Activity;
import android.content.Context;

public interface IPushAdapter {

    void init(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onAppCreate(Context context, String ver, String key, int mode, String channel);

    void setTags(String tags);

    void addTags(String tags);

    void deleteTags(String tags);

    void cleanTags();

    void queryTag(String tag);

    void setAlias(String alias);

    void deleteAlias();

    void getAlias();

    void getAllTags();

    void clearAllNotifications();

    void clearLocalNotifications(int id);

    void logEvent(String eventName);

    void setReportLog(boolean debug);

    void setMobileNumber(String mobileNumber);

    void setLatestNotificationNumber(int n);

    String getRegistrationID();

    String getUserId();

    /**
     * The returned name is the registry key in PushDelegate, so two adapters with the same name
     * replace each other.
     */
    String getPushChannelName();

    void setChannel(String channelName);

    void requestPermission(Activity activity);

    void requestRequiredPermission(Activity activity);

}
