/*
 * Stand-in for the account screens of the store channels' sign-in SDKs (Login with Amazon, HUAWEI
 * ID), which are not here. Signing in starts the channel's account screen for a result; the
 * result's extras "user_id", "access_token" and "name" (what that screen hands back) sign in, or
 * bind, through QCSdkCommonUtil.handleAccount. The channel's adapter calls it.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Intent;

import com.privirix.qcsdk.util.QCSdkCommonUtil;

public final class ChannelSignIn {
    private final String channel;
    private final String action;
    private final int requestCode;
    private boolean binding;

    public ChannelSignIn(String channel, String action, int requestCode) {
        this.channel = channel;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void signIn(Activity activity, boolean bind) {
        binding = bind;
        activity.startActivityForResult(new Intent(action), requestCode);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String uid = data == null ? null : data.getStringExtra("user_id");
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && uid != null) {
            QCSdkCommonUtil.handleAccount(activity, data.getStringExtra("name"), data.getStringExtra("access_token"),
                    "", uid, channel, false, !binding);
        }
    }
}
