/*
 * Receives the SDK init result on whatever thread reports it. It forwards that data, together with
 * the autoLogin flag and activity stored here, to InitResultRunnable on the UI thread, where a
 * null result means failure.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * SDK 初始化结束后的回调：在主线程上同步初始化状态，并按配置决定是否自动登录。
 */
public final class InitResultCallback implements ResultCallback {

    public final QCPlatformEx platform;
    public final boolean autoLogin;
    public final Activity activity;

    public InitResultCallback(QCPlatformEx platform, boolean autoLogin, Activity activity) {
        this.platform = platform;
        this.autoLogin = autoLogin;
        this.activity = activity;
    }

    @Override
    public final void execute(Object data) {
        ActivityUtil.runOnUIThread(new InitResultRunnable(this, data));
    }
}
