/*
 * Posts AuditHostLookupRetryTask to the UI thread and passes itself along, so the task can reach
 * the original AuditFlowCallback through the chain of outer references.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 审核域名解析重试 - 调度到 UI 线程让 {@link AuditHostLookupRetryTask} 重新检查审核状态
 */
public final class AuditHostLookupRetry implements Runnable {

    public final AuditHostLookupMsgBox outer;

    public AuditHostLookupRetry(AuditHostLookupMsgBox outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        ActivityUtil.runOnUIThread(new AuditHostLookupRetryTask(this));
    }

}
