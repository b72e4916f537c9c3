/*
 * Shows the localized host lookup failure message on the flow's activity. HostLookupRetry is
 * passed as the box's runnable, and it leads back to privacyLanguageConfig.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 域名解析失败提示弹框。
 */
public final class HostLookupMsgBox implements Runnable {

    public final PrivacyFlowCallback outer;

    public HostLookupMsgBox(PrivacyFlowCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup"), 4, false, outer.activity, new HostLookupRetry(this));
    }
}
