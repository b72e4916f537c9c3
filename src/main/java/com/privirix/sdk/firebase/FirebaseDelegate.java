/*
 * Wraps Firebase Analytics in a lazily created singleton. init stores the activity, delayInit gets
 * the analytics instance from the activity's application context, and the logging methods forward
 * to that instance. delayInit must run before setUserId, logEvent or logBeginCheckout, since all
 * three use mFirebaseAnalytics.
 */
package com.privirix.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDelegate {
    private static final String TAG = "FirebaseDelegate";
    private static FirebaseDelegate instance;
    private static Activity sActivity;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseDelegate getInstance() {
        if (instance == null) {
            instance = new FirebaseDelegate();
        }
        return instance;
    }

    public void init(Activity activity) {
        sActivity = activity;
    }

    public void delayInit() {
        Log.d(TAG, "delayInit");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(sActivity.getApplicationContext());
    }

    public void setUserId(String userId) {
        Log.d(TAG, "setUserId:" + userId);
        mFirebaseAnalytics.setUserId(userId);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent:" + eventName);
        Bundle bundle = new Bundle();
        // An empty bundle sends the event with no parameters.
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void logBeginCheckout(String jsonParams) {
        Log.d(TAG, "logBeginCheckout:" + jsonParams);
        try {
            // Expects the keys sku, currency and price. If a key is missing or the JSON is
            // invalid, JSONException is thrown, printed, and no event is logged. For example,
            // {"sku":"s1","currency":"USD","price":"0.99"} logs the BEGIN_CHECKOUT event with
            // those three values as strings.
            JSONObject json = new JSONObject(jsonParams);
            String sku = json.getString("sku");
            String currency = json.getString("currency");
            String price = json.getString("price");
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.VALUE, price);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
