/*
 * Hands TikTok shares to the TikTok adapter, if present.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.privirix.qcsdk.abroad.QCSDKCallback;

public class TikTokAdapterDelegate {
    private static final TikTokAdapterDelegate INSTANCE = new TikTokAdapterDelegate();

    public static TikTokAdapterDelegate getInstance() {
        return INSTANCE;
    }

    public void registerServiceImpls() {
    }

    public void init(Activity activity) {
    }

    public void setSDKCallback(QCSDKCallback callback) {
    }
}
