/*
 * Follows the outer links from retry through the message box back to AuditFlowCallback, then
 * reruns the audit status check with its original activity and config.
 */
package com.privirix.qcsdk.abroad;

public final class AuditHostLookupRetryTask implements Runnable {

    public final AuditHostLookupRetry outer;

    public AuditHostLookupRetryTask(AuditHostLookupRetry outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        AuditFlowCallback flowCallback = outer.outer.outer;
        flowCallback.platform.privacyGetCheckVerified(flowCallback.activity, flowCallback.config);
    }
}
