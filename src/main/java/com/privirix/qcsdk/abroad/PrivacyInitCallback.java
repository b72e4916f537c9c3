/*
 * Runs after encrypted-preferences setup during the privacy check. It only logs, then hands itself
 * to PrivacyConfigApplier on the activity's UI thread, and that class reads the platform, activity
 * and config fields stored here.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * 隐私协议初始化加密偏好回调。在 main 线程上应用隐私相关配置。
 */
public final class PrivacyInitCallback implements Runnable {

    public final QCPlatformEx platform;
    public final Activity activity;
    public final JSONObject config;

    public PrivacyInitCallback(QCPlatformEx platform, Activity activity, JSONObject config) {
        this.platform = platform;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void run() {
        Log.i("EncryptedPreferences", "checkPrivacy initEncrypted callback");
        activity.runOnUiThread(new PrivacyConfigApplier(this));
    }
}
