/*
 * Continues the privacy flow once the language config step reports back. It resets the shared
 * dialog timeout to 3500 and dismisses the loading dialog before branching. Non-null data moves on
 * through PrivacyFlowRunnable. Null shows the host lookup message box, whose retry reruns
 * privacyLanguageConfig with these same activity and config fields.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.DialogTimeouts;

import org.json.JSONObject;

/**
 * 隐私语言配置结束后的回调：根据配置决定走审核流程还是直接展示隐私协议，失败则弹出域名解析失败提示。
 */
public final class PrivacyFlowCallback implements ResultCallback {

    public final QCPlatformEx platform;
    public final Activity activity;
    public final JSONObject config;

    public PrivacyFlowCallback(QCPlatformEx platform, Activity activity, JSONObject config) {
        this.platform = platform;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void execute(Object data) {
        DialogTimeouts.timeout = 3500;
        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        if (data != null) {
            ActivityUtil.runOnUIThread(new PrivacyFlowRunnable(this));
        } else {
            ActivityUtil.runOnUIThread(new HostLookupMsgBox(this));
        }
    }

}
