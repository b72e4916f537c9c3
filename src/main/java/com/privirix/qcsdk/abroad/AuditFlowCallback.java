/*
 * Continues after the audit status request and resets the shared dialog timeout to 3500. Non-null
 * data applies the audit language through AuditLanguageApplier. Null shows the audit host lookup
 * box, whose retry reruns privacyGetCheckVerified with the same activity and config. Unlike
 * PrivacyFlowCallback, it does not dismiss the loading dialog.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.DialogTimeouts;

import org.json.JSONObject;

/**
 * 审核流程结束后的回调：成功则切换语言并展示隐私协议，失败则弹出域名解析失败提示。
 */
public final class AuditFlowCallback implements ResultCallback {

    public final QCPlatformEx platform;
    public final Activity activity;
    public final JSONObject config;

    public AuditFlowCallback(QCPlatformEx platform, Activity activity, JSONObject config) {
        this.platform = platform;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void execute(Object data) {
        DialogTimeouts.timeout = 3500;
        if (data != null) {
            ActivityUtil.runOnUIThread(new AuditLanguageApplier(this));
        } else {
            ActivityUtil.runOnUIThread(new AuditHostLookupMsgBox(this));
        }
    }

}
