/*
 * A TikTok adapter as TikTokAdapterDelegate reaches it: set up with the game activity and the
 * host's callback, then sharing images or videos given as content URIs.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;

import com.privirix.qcsdk.abroad.QCSDKCallback;

public interface ITikTokAdapter {
    String getChannelName();

    void init(Activity activity);

    void setSDKCallback(QCSDKCallback callback);

    void shareImage(Activity activity, String[] uris);

    void shareVideo(Activity activity, String[] uris);
}
