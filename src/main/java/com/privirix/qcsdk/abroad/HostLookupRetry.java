/*
 * Posts HostLookupRetryTask to the UI thread and passes itself along, so the task can reach the
 * original PrivacyFlowCallback through the chain of outer references.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 域名解析重试 - 调度到 UI 线程让 {@link HostLookupRetryTask} 重新执行隐私语言配置
 */
public final class HostLookupRetry implements Runnable {

    public final HostLookupMsgBox outer;

    public HostLookupRetry(HostLookupMsgBox outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        ActivityUtil.runOnUIThread(new HostLookupRetryTask(this));
    }

}
