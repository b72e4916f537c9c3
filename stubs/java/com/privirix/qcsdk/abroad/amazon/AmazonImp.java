/*
 * Stand-in for the sign-in part of the Amazon channel's adapter (Login with Amazon, not here): the
 * "amazon" adapter that IapAdapterDelegate loads by name, signing in through the Login with Amazon
 * screen. The billing part's AmazonImp replaces it, calling the same ChannelSignIn.
 */
package com.privirix.qcsdk.abroad.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.ChannelSignIn;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmazonImp implements IIapAdapter {
    private static final AmazonImp INSTANCE = new AmazonImp();
    private final ChannelSignIn signIn = new ChannelSignIn("amazon", "com.amazon.identity.auth.device.AUTHORIZE", 8887);

    public static AmazonImp getInstance() {
        return INSTANCE;
    }

    public void register() {
        IapAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getIapChannelName() {
        return "amazon";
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
