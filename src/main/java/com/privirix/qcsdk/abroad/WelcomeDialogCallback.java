/*
 * Ignores the delivered result, null or not, and always posts WelcomeDialogRunnable to the UI
 * thread. That runnable shows the welcome fragment dialog for the activity and config stored here.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 回调执行后展示欢迎弹框。
 */
public final class WelcomeDialogCallback implements ResultCallback {

    public final QCPlatformEx platform;
    public final Activity activity;
    public final JSONObject config;

    public WelcomeDialogCallback(QCPlatformEx platform, Activity activity, JSONObject config) {
        this.platform = platform;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void execute(Object data) {
        ActivityUtil.runOnUIThread(new WelcomeDialogRunnable(this));
    }
}
