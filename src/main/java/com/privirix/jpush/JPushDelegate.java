/*
 * Wraps the JPush push SDK in one shared object that a host activity drives through its lifecycle.
 * init stores the activity and its application context and withholds data-collection consent;
 * delayInit later grants consent, starts the SDK, requests permissions and installs a custom
 * notification layout. Every other method forwards to JPushInterface through the stored static
 * context, so init must run first. Alias and tag requests all pass the same sequence value, and
 * tag strings are comma-split and validated before sending.
 */
package com.privirix.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.privirix.sdk.Toolkit.RUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushDelegate {
    private final String TAG = "JPushDelegate";

    /**
     * Every alias and tag request passes this value, and nothing in this class changes it.
     */
    public static int sequence = 1;

    private static JPushDelegate instance = null;

    private Activity mActivity;

    static private Context sContext;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static JPushDelegate getInstance() {
        if (instance == null) {
            instance = new JPushDelegate();
        }
        return instance;
    }

    public JPushDelegate() {
    }

    public void init(final Activity activity) {
        mActivity = activity;
        sContext = activity.getApplicationContext();

        // Consent stays off and auto wakeup is disabled until delayInit switches consent on.
        JCollectionAuth.setAuth(sContext, false);
        JCollectionAuth.enableAutoWakeup(sContext, false);
    }

    public void delayInit() {
        // The setup is posted to the activity's UI thread, so this method returns before the SDK
        // is initialised; mActivity must already be set by init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JCoreInterface.setWakeEnable(sContext, false);
                // Consent is granted immediately before JPushInterface.init so the SDK starts with
                // collection allowed.
                JCollectionAuth.setAuth(sContext, true);

                JPushInterface.setDebugMode(false);
                JPushInterface.init(sContext);
                JPushInterface.requestRequiredPermission(mActivity);

                // Id 1 matches the static builderId used by setLocalNotification, so local
                // notifications are shown with this custom layout.
                int builderId = 1;
                CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(mActivity,
                        RUtil.getLayout(sContext, "customer_notification_layout"),
                        RUtil.getId(sContext, "jpush_layout_icon"),
                        RUtil.getId(sContext, "jpush_layout_title"),
                        RUtil.getId(sContext, "jpush_layout_text"),
                        RUtil.getId(sContext, "jpush_layout_time"));

                builder.statusBarDrawable = RUtil.getDrawable(sContext, "jpush_notification_icon");
                builder.layoutIconDrawable = RUtil.getDrawable(sContext, "jpush_notification_icon2");
                JPushInterface.setDefaultPushNotificationBuilder(builder);
                JPushInterface.setPushNotificationBuilder(builderId, builder);

                String regId = JPushDelegate.this.getRegistrationID();
                // An empty registration ID is logged as an init failure; no retry is made.
                if (!regId.isEmpty()) {
                    Log.d(TAG, "RegistrationID:" + regId);
                } else {
                    Log.w(TAG, "Get registration fail, JPush init failed!");
                }
                Log.d(TAG, "JPush sdk init over.");
            }
        });
    }

    public void onResume() {
        JPushInterface.onResume(sContext);

        // Each resume cancels all pending local notifications, so anything scheduled by
        // setLocalNotification is dropped once the activity comes back to the foreground.
        this.clearLocalNotifications();
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }

    private final static int builderId = 1;
    /**
     * Incremented before each use, so the first local notification gets id 101.
     */
    private static long sLocalNotificationId = 100;

    /**
     * Expects JSON with title, content and leftTime; a missing key is caught and only printed,
     * while a non-numeric leftTime throws NumberFormatException to the caller.
     */
    public void setLocalNotification(String args) {
        try {
            JSONObject json = new JSONObject(args);
            String title = json.getString("title");
            String content = json.getString("content");
            String leftTime = json.getString("leftTime");

            // The id is consumed before leftTime is parsed, so a failed parse still skips an id.
            sLocalNotificationId++;

            JPushLocalNotification localNotification = new JPushLocalNotification();
            localNotification.setBuilderId(builderId);
            localNotification.setContent(content);
            localNotification.setTitle(title);
            localNotification.setNotificationId(sLocalNotificationId);
            long leftSeconds = Long.parseLong(leftTime);
            // leftTime is in seconds: "60" schedules the broadcast at now plus 60000 ms.
            localNotification.setBroadcastTime(java.lang.System.currentTimeMillis() + 1000L * leftSeconds); // 设置延迟时间
            JPushInterface.addLocalNotification(sContext, localNotification);
            Log.d(TAG, "setLocalNotification: title:"+title+" content:"+content+" leftTime:"+leftSeconds+" ID:"+sLocalNotificationId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void clearLocalNotifications() {
        Log.d(TAG, "clearLocalNotifications");
        JPushInterface.clearLocalNotifications(sContext);
    }

    public String getDeviceId() {
        return JPushInterface.getUdid(sContext);
    }

    public String getRegistrationID() {
        return JPushInterface.getRegistrationID(sContext);
    }

    public void setAlias(String alias) {
        Log.d(TAG, "setAlias:" + alias);
        JPushInterface.setAlias(sContext, sequence, alias);
    }

    /**
     * Returns nothing; the alias is not handed back by this method.
     */
    public void getAlias() {
        JPushInterface.getAlias(sContext, sequence);
    }

    public void deleteAlias() {
        Log.d(TAG, "deleteAlias");
        JPushInterface.deleteAlias(sContext, sequence);
    }

    // Allows CJK characters, digits, letters and _!@#$&*+=.|
    private boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    private Set<String> parseTags(String tagsStr) {
        // String.split drops trailing empty strings, so "a,b," gives [a, b], but "a,,b" yields an
        // empty middle element and "" yields one empty string, and both fail validation.
        String[] tags = tagsStr.split(",");
        // Duplicates collapse while first-seen order is kept: "a,b,a" becomes [a, b].
        Set<String> tagList = new LinkedHashSet<>();
        for (String tag : tags) {
            // A space is not an allowed character, so "a, b" is rejected.
            if (!isValidTagAndAlias(tag)) {
                Log.e(TAG, "invalid tag :" + tag);
                // One invalid tag rejects the whole list; callers treat null as failure and skip
                // the SDK call.
                return null;
            }
            tagList.add(tag);
        }
        return tagList;
    }

    public void setTags(String tagsStr) {
        Log.d(TAG, "setTags:" + tagsStr);
        Set<String> tagList = parseTags(tagsStr);
        if (tagList == null) {
            Log.d(TAG, "setTags fail");
            return;
        }
        JPushInterface.setTags(sContext, sequence, tagList);
    }

    public void addTags(String tagsStr) {
        Log.d(TAG, "addTags:" + tagsStr);
        Set<String> tagList = parseTags(tagsStr);
        if (tagList == null) {
            Log.d(TAG, "addTags fail");
            return;
        }
        JPushInterface.addTags(sContext, sequence, tagList);
    }

    public void deleteTags(String tagsStr) {
        Log.d(TAG, "deleteTags:" + tagsStr);
        Set<String> tagList = parseTags(tagsStr);
        if (tagList == null) {
            Log.d(TAG, "deleteTags fail");
            return;
        }
        JPushInterface.deleteTags(sContext, sequence, tagList);
    }

    public void cleanTags() {
        Log.d(TAG, "cleanTags");
        JPushInterface.cleanTags(sContext, sequence);
    }

    public void getAllTags() {
        Log.d(TAG, "getAllTags");
        // Returns nothing; the tag list is not handed back by this method.
        JPushInterface.getAllTags(sContext, sequence);
    }
}
