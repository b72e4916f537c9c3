/*
 * A store adapter (google, amazon, huawei, onestore, samsungstore) as IapAdapterDelegate drives it.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IIapAdapter {
    String getIapChannelName();

    void init(Activity activity, JSONObject config);

    void initIap(Activity activity, JSONObject config);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onApplicationCreate(Context context, JSONObject config);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    void onVerifyPurchaseError(JSONObject purchaseParam, int errorCode, String extraInfo);

    void consume(Activity activity, JSONObject params);

    void purchase(Activity activity, JSONObject params);

    void queryPurchasesUpdate(Activity activity, JSONObject params);

    void setSkuTypes(String skuTypes);

    void silentSignIn(Activity activity, boolean scopes, boolean useIdToken);

    void signOut(Activity activity, boolean scopes, boolean useIdToken);

    void querySkuDetails(Activity activity, JSONArray skuList);
}
