/*
 * Shows the localized host lookup failure message on the audit flow's activity.
 * AuditHostLookupRetry is passed as the box's runnable, and it leads back to
 * privacyGetCheckVerified.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 审核域名解析失败弹框。
 */
public final class AuditHostLookupMsgBox implements Runnable {

    public final AuditFlowCallback outer;

    public AuditHostLookupMsgBox(AuditFlowCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup"), 4, false, outer.activity, new AuditHostLookupRetry(this));
    }
}
