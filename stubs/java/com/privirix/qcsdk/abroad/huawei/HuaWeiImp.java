/*
 * Stand-in for the Huawei channel's adapter module (HUAWEI ID and Huawei IAP, not here): the "huawei"
 * adapter that IapAdapterDelegate loads by name. It signs in through the HUAWEI ID screen; its store
 * calls do nothing.
 */
package com.privirix.qcsdk.abroad.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.ChannelSignIn;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaWeiImp implements IIapAdapter {
    private static final HuaWeiImp INSTANCE = new HuaWeiImp();
    private final ChannelSignIn signIn = new ChannelSignIn("huawei", "com.huawei.hms.account.SIGN_IN", 8888);

    public static HuaWeiImp getInstance() {
        return INSTANCE;
    }

    public void register() {
        IapAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getIapChannelName() {
        return "huawei";
    }

    @Override
    public void silentSignIn(Activity activity, boolean bind, boolean useIdToken) {
        signIn.signIn(activity, bind);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        signIn.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void signOut(Activity activity, boolean scopes, boolean useIdToken) {
    }

    public void login(Activity activity) {
    }

    public void cancelAuthorization(Activity activity) {
    }

    public void queryPurchaseRecord(Activity activity, JSONObject params) {
    }

    @Override
    public void init(Activity activity, JSONObject config) {
    }

    @Override
    public void initIap(Activity activity, JSONObject config) {
    }

    @Override
    public void onApplicationCreate(Context context, JSONObject config) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onVerifyPurchaseError(JSONObject purchaseParam, int errorCode, String extraInfo) {
    }

    @Override
    public void consume(Activity activity, JSONObject params) {
    }

    @Override
    public void purchase(Activity activity, JSONObject params) {
    }

    @Override
    public void queryPurchasesUpdate(Activity activity, JSONObject params) {
    }

    @Override
    public void setSkuTypes(String skuTypes) {
    }

    @Override
    public void querySkuDetails(Activity activity, JSONArray skuList) {
    }
}
