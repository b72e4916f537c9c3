/*
 * One store's purchase adapter. IapAdapterDelegate routes each call to the adapter whose
 * getIapChannelName equals the channel asked for. An adapter also offers a public static
 * getInstance and a public register, which IapAdapterDelegate.registerServiceImpls calls by
 * reflection.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IIapAdapter {
    void init(Activity activity, JSONObject params);

    void initIap(Activity activity, JSONObject params);

    void login(Activity activity);

    void silentSignIn(Activity activity, boolean isShowDialog, boolean isForceSignIn);

    void signOut(Activity activity, boolean isForceSignIn, boolean isKeepLogout);

    void cancelAuthorization(Activity activity);

    void onApplicationCreate(Context context, JSONObject params);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onVerifyPurchaseError(JSONObject params, int errcode, String message);

    void setSkuTypes(String skuTypes);

    void querySkuDetails(Activity activity, JSONArray skuItems);

    void purchase(Activity activity, JSONObject params);

    void consume(Activity activity, JSONObject params);

    void queryPurchasesUpdate(Activity activity, JSONObject params);

    void queryPurchaseRecord(Activity activity, JSONObject params);

    String getIapChannelName();
}
