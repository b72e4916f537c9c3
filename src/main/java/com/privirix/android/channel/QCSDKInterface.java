/*
 * SDK entry points: init and the privacy check take callbacks, login, purchase and logout return
 * nothing, and call takes a function id, with or without an extra string, plus a result listener.
 */
package com.privirix.android.channel;

import android.app.Activity;

public interface QCSDKInterface {
    public abstract void addHttpRequestFailListener(HttpReqFailCallback listener);

    public abstract void checkPrivacy(Activity activity, String extra, ChannelCallback callback);

    public abstract void init(Activity activity, String extra, ChannelCallback listener);

    public abstract void login(String extra);

    public abstract void purchase(String extra);

    public abstract void logout();

    public abstract void call(int functionId, QCSDKResultListener listener);

    public abstract void call(int functionId, String extra, QCSDKResultListener listener);

    public abstract void onExitReact();
}
