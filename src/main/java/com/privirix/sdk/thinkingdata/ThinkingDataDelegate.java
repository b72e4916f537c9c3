/*
 * Exposes the TDAnalytics static API through static methods that take plain strings, mostly JSON
 * text that is parsed into a JSONObject before each SDK call. Setup takes two steps: init stores
 * the activity in a static field, then delayInit reads a JSON config on the UI thread, initialises
 * TDAnalytics once with that activity and signals "onTAInit" through ToolUtil.callLuaCallBack. The
 * tracking and user methods do not check the inited flag. Parse failures print a stack trace and
 * skip the SDK call.
 */
package com.privirix.sdk.thinkingdata;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataDelegate {
    private static Activity sActivity;
    /**
     * This flag is read and written only inside the runnable that delayInit posts to the UI
     * thread, so repeated delayInit calls run one after another there and only the first
     * initialises.
     */
    private static boolean inited = false;
    private static final String TAG="ThinkingDataDelegate";


    /**
     * This is an instance method, but it writes a static field shared by all instances. It has to
     * run before the delayInit runnable, which passes sActivity to TDAnalytics.init.
     */
    public void init(Activity activity) {
        ThinkingDataDelegate.sActivity = activity;

    }

    public static void delayInit(final String json) {
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                 if (inited){
                     Log.d(TAG,"sdk is already inited.");
                     return;
                 }

                String appId = "";
                String serverUrl = "";
                boolean enableAutoTrack = false;
                // The keys are read in order, and a missing one throws, leaving it and every later
                // value at its default. For example, a config with appId but no serverUrl keeps
                // that appId, sets serverUrl to "" and leaves enableAutoTrack false.
                try {
                    JSONObject config = new JSONObject(json);
                    appId = config.getString("appId");
                    serverUrl = config.getString("serverUrl");
                    enableAutoTrack = config.getBoolean("enableAutoTrack");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty URL, whether missing from the config or given as "", falls back to what
                // ToolUtil.FindManifestData returns for the key ThinkingDataServerUrl.
                if (TextUtils.isEmpty(serverUrl)){
                    serverUrl = ToolUtil.FindManifestData("ThinkingDataServerUrl");
                }

                Log.d(TAG, "ThinkingData sdk init with appId: "+appId+",serverUrl:"+serverUrl);
                TDAnalytics.init(sActivity, appId, serverUrl);
                if(enableAutoTrack){
                    enableAutoTrack();
                }

                // Set only after TDAnalytics.init and the optional auto-track call. "onTAInit"
                // fires once with an empty argument, even when appId stayed empty.
                inited = true;
                ToolUtil.callLuaCallBack("onTAInit", "");
            }
        });


    }

    public static void enableAutoTrack() {
        Log.d(TAG, "enableAutoTrack");
        TDAnalytics.enableAutoTrack(3);

    }

    public static void setDistinctId(String distinctId) {
        TDAnalytics.setDistinctId(distinctId);
    }

    public static String getDistinctId(){
        return TDAnalytics.getDistinctId();
    }

    public static void login(String name) {
        TDAnalytics.login(name);
    }

    public static void logout() {
        TDAnalytics.logout();
    }

    public static void setSuperProperties(String json) {
        Log.d(TAG,"setSuperProperties:"+json);
        JSONObject property = null;
        try {
            // If the text is not a JSON object, the exception skips the SDK call; userSet,
            // userSetOnce, userAdd and track behave the same way.
            property = new JSONObject(json);
            TDAnalytics.setSuperProperties(property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void unsetSuperProperty(String name) {
        Log.d(TAG,"unsetSuperProperty:"+name);
        TDAnalytics.unsetSuperProperty(name);
    }

    public static void timeEvent(String name) {
        Log.d(TAG,"timeEvent:"+name);
        TDAnalytics.timeEvent(name);
    }

    public static void userSet(String json) {
        Log.d(TAG,"userSet:"+json);
        JSONObject property = null;
        try {
            property = new JSONObject(json);
            TDAnalytics.userSet(property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void userSetOnce(String json) {
        Log.d(TAG,"userSetOnce:"+json);
        JSONObject property = null;
        try {
            property = new JSONObject(json);
            TDAnalytics.userSetOnce(property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void userAdd(String json) {
        Log.d(TAG,"userAdd:"+json);
        JSONObject property = null;
        try {
            property = new JSONObject(json);
            TDAnalytics.userAdd(property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void userUnset(String name) {
        Log.d(TAG,"userUnset:"+name);
        // userUnset and userDelete instead catch any Exception thrown by the SDK call itself.
        try {
            TDAnalytics.userUnset(name);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void userDelete() {
        Log.d(TAG,"userDelete");
        try {
            TDAnalytics.userDelete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void track(String name, String json) {
        Log.d(TAG,"trackEvent:"+name+" with data: "+json);
        try {
            JSONObject property = new JSONObject(json);
            TDAnalytics.track(name, property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackWithTime(String name, String json, String datetime, String timeZone) {
        Log.d(TAG,"trackWithTime:"+name+" with data: "+json+",date: "+datetime+",zone:"+timeZone);

        Date date = null;
        if (TextUtils.isEmpty(datetime)){
            date = new Date();
        }else{
            // The milliseconds follow the seconds with no separator, so text ending in ":05123"
            // means 5 s 123 ms. Parsing uses the device's default zone, not the timeZone argument.
            // On unparseable text, parse returns null instead of throwing, and that null date is
            // what reaches TDAnalytics.track.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssSSS");
            ParsePosition parsePosition = new ParsePosition(0);
            date = format.parse(datetime, parsePosition);
        }

        TimeZone zone = null;
        if (TextUtils.isEmpty(timeZone)){
            zone = TimeZone.getDefault();
        }else{
            // Java's TimeZone.getTimeZone returns GMT for an id it does not recognise, so a
            // misspelled zone quietly becomes GMT.
            zone = TimeZone.getTimeZone(timeZone);
        }

        try {
            JSONObject property = new JSONObject(json);
            TDAnalytics.track(name, property,date,zone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
