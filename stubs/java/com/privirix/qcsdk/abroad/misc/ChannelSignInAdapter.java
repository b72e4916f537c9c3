/*
 * Stand-in for the sign-in part of a store channel's adapter module (Amazon, Huawei), which this
 * project loads by class name and which is not here. Signing in starts the channel's account
 * screen for a result; the result's extras "user_id", "access_token" and "name" (what that screen
 * hands back) sign in or bind through QCSdkCommonUtil.handleAccount. The store calls do nothing.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ChannelSignInAdapter implements IIapAdapter {
    private final String channel;
    private final String signInAction;
    private final int requestCode;
    private boolean binding;

    protected ChannelSignInAdapter(String channel, String signInAction, int requestCode) {
        this.channel = channel;
        this.signInAction = signInAction;
        this.requestCode = requestCode;
    }

    public void register() {
        IapAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getIapChannelName() {
        return channel;
    }

    @Override
    public void silentSignIn(Activity activity, boolean bind, boolean useIdToken) {
        binding = bind;
        activity.startActivityForResult(new Intent(signInAction), requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String uid = data == null ? null : data.getStringExtra("user_id");
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && uid != null) {
            QCSdkCommonUtil.handleAccount(activity, data.getStringExtra("name"), data.getStringExtra("access_token"),
                    "", uid, channel, false, !binding);
        }
    }

    @Override
    public void signOut(Activity activity, boolean scopes, boolean useIdToken) {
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
