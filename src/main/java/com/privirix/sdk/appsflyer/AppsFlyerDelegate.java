/*
 * Connects the app to the AppsFlyer attribution SDK. onApplicationCreate initialises and starts
 * the SDK with a developer key from ToolUtil, and the session is held until initSdk supplies the
 * customer user id. The static delayInit, trackRecharge and trackCustomEvent take plain values or
 * JSON strings. delayInit passes its string to the lazily created instance, while the track
 * methods log events directly. Both track methods read the static activity, so init(activity) must
 * run before either. Conversion and attribution results are only written to the log, and the
 * lifecycle hooks do nothing.
 */
package com.privirix.sdk.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerDelegate {

    private static final String TAG = "AppsFlyerDelegate";
    private static AppsFlyerDelegate sInstance = null;
    /**
     * Set by init and shared by the static track methods, which take its application context.
     */
    private static Activity sActivity = null;

    public void init(Activity activity) {
        sActivity = activity;
    }

    public static AppsFlyerDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerDelegate();
        }

        return sInstance;
    }

    public void onApplicationCreate() {
        // Please refer to the callback definition in the AppsFlyerConversionListener class.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
        // Hold the session until the customer user id is set in initSdk.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        String afKey = ToolUtil.FindManifestData("AppsFlyerDevKey");
        AppsFlyerLib.getInstance().init(afKey, conversionListener,
                ToolUtil.currentApplication.getApplicationContext());
        AppsFlyerLib.getInstance().start(ToolUtil.currentApplication.getApplicationContext());
    }

    /**
     * Expects JSON carrying a puid string, e.g. {"puid":"p123"}; a missing key or malformed input
     * only prints a stack trace.
     */
    public static void delayInit(String parameterJsonString) {
        Log.d(TAG, "delayInit:" + parameterJsonString);
        getInstance().initSdk(parameterJsonString);
    }

    /**
     * Logs an af_purchase event with af_content_type fixed to charge. For revenue 4.99, currency
     * USD and item gem_01, the map holds af_revenue=4.99, af_currency=USD and
     * af_content_id=gem_01.
     */
    public static void trackRecharge(float revenue, String priceCurrency, String itemID) {
        Log.i(TAG, "trackRecharge: revenue = " + revenue + ", priceCurrency = " + priceCurrency +
                ", sku = " + itemID);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", "charge");
        eventValue.put("af_content_id", itemID);
        eventValue.put("af_currency", priceCurrency);
        AppsFlyerLib.getInstance().logEvent(sActivity.getApplicationContext(), "af_purchase", eventValue);
    }

    /**
     * Expects {"eventName":...,"paramName":...,"paramValue":...} and logs one event with exactly
     * one string parameter; any missing key stops before anything is logged.
     */
    public static void trackCustomEvent(String parameterJsonString) {
        Log.d(TAG, "trackCustomEvent:" + parameterJsonString);
        try {
            JSONObject json = new JSONObject(parameterJsonString);
            String eventName = json.getString("eventName");
            String paramName = json.getString("paramName");
            String paramValue = json.getString("paramValue");

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(paramName, paramValue);
            AppsFlyerLib.getInstance().logEvent(sActivity.getApplicationContext(), eventName, eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Turns on IMEI and Android ID collection before the customer user id is set, so both options
     * are in place when the held session is logged. Without a puid, nothing is set.
     */
    public void initSdk(String parameterJsonString) {
        try {
            JSONObject json = new JSONObject(parameterJsonString);
            String puid = json.getString("puid");
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(puid, ToolUtil.currentApplication.getApplicationContext());
            Log.d(TAG, "start AppsFlyer with puid:" + puid + ", androidID:" + ToolUtil.getAndroidID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
