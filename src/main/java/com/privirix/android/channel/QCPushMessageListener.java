/*
 * Push event listener with the same eleven method signatures as IPushMessageCallback.
 */
package com.privirix.android.channel;

import android.content.Context;

public interface QCPushMessageListener {
    /**
     * The token parameter is named pushToken here but platform in IPushMessageCallback; parameter
     * names do not affect which method an implementation overrides.
     */
    public abstract void onPlatformToken(Context ctx, String pushToken);

    public abstract void onRegister(Context ctx, String registerId);

    public abstract void onMobileNumber(Context ctx, String number);

    public abstract void onTagMessage(Context ctx, String message);

    public abstract void onAliasMessage(Context ctx, String message);

    public abstract void onCustomMessage(Context ctx, String message);

    /**
     * The explicit abstract modifier changes nothing, since every interface method without a body
     * is already public and abstract.
     */
    public abstract void onNotificationStatus(Context ctx, boolean success);

    public abstract void onNotificationClicked(Context ctx, String message);

    public abstract void onNotificationArrived(Context ctx, String message);

    public abstract void onNotificationDeleted(Context ctx, String message);

    public abstract void onConnectStatus(Context ctx, boolean status);
}
