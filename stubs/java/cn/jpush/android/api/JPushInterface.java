/*
 * Stand-in for JPush's interface (the JPush vendor AAR; no push server here). init registers only
 * once collection consent is given (JCollectionAuth) and then holds a registration id made on this
 * device. It keeps the notification builders, the scheduled local notifications, the alias and
 * tags (each tag or alias call is dropped before registration), the alias and tag queries and the
 * opened-notification reports.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    public static boolean debugMode;
    public static String registrationID = "";
    public static int permissionRequests;
    public static int resumes;
    public static CustomPushNotificationBuilder defaultBuilder;
    public static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    public static final List<JPushLocalNotification> localNotifications = new ArrayList<>();
    public static String alias;
    public static final Set<String> tags = new LinkedHashSet<>();
    /** Alias and tag queries, as "getAlias:sequence" or "getAllTags:sequence". */
    public static final List<String> queries = new ArrayList<>();
    public static final List<String> openedMessageIds = new ArrayList<>();
    private static String sUdid;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (!JCollectionAuth.auth) {
            Log.w(TAG, "init: no collection consent, not registered");
            return;
        }
        if (registrationID.isEmpty()) {
            // The registration id is made locally as 19 random hex characters at the first
            // consented init. The library gets its id from the JPush server and reports it later.
            registrationID = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static void requestRequiredPermission(Activity activity) {
        // Only counts the call. The library asks the user for the permissions it needs.
        permissionRequests++;
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static String getRegistrationID(Context context) {
        return registrationID;
    }

    public static String getUdid(Context context) {
        if (sUdid == null) {
            sUdid = UUID.randomUUID().toString();
        }
        return sUdid;
    }

    public static void onResume(Context context) {
        resumes++;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.add(notification);
    }

    public static void clearLocalNotifications(Context context) {
        localNotifications.clear();
    }

    private static boolean registered(String call) {
        if (registrationID.isEmpty()) {
            Log.w(TAG, call + ": not registered, dropped");
        }
        return !registrationID.isEmpty();
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (registered("setAlias")) {
            alias = newAlias;
        }
    }

    public static void getAlias(Context context, int sequence) {
        if (registered("getAlias")) {
            // The query is only recorded; no result is delivered to a receiver callback, as the
            // library would deliver it.
            queries.add("getAlias:" + sequence);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        if (registered("deleteAlias")) {
            alias = null;
        }
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        if (registered("setTags")) {
            tags.clear();
            tags.addAll(newTags);
        }
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        if (registered("addTags")) {
            tags.addAll(newTags);
        }
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        if (registered("deleteTags")) {
            tags.removeAll(oldTags);
        }
    }

    public static void cleanTags(Context context, int sequence) {
        if (registered("cleanTags")) {
            tags.clear();
        }
    }

    public static void getAllTags(Context context, int sequence) {
        if (registered("getAllTags")) {
            queries.add("getAllTags:" + sequence);
        }
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        openedMessageIds.add(msgId);
    }
}
