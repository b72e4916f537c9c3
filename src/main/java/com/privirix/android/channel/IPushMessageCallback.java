/*
 * Callback contract for push events, each delivered with a Context. Its eleven signatures match
 * QCPushMessageListener exactly, differing only in parameter names, so one class can implement
 * both interfaces with a single set of methods.
 */
package com.privirix.android.channel;

import android.content.Context;

public interface IPushMessageCallback {
    public void onPlatformToken(Context ctx, String platform);

    public void onRegister(Context ctx, String register_id);

    public void onMobileNumber(Context ctx, String number);

    public void onTagMessage(Context ctx, String message);

    public void onAliasMessage(Context ctx, String message);

    public void onCustomMessage(Context ctx, String message);

    public void onNotificationStatus(Context ctx, boolean status);

    public void onNotificationClicked(Context ctx, String message);

    public void onNotificationArrived(Context ctx, String message);

    public void onNotificationDeleted(Context ctx, String message);

    public void onConnectStatus(Context ctx, boolean status);
}
