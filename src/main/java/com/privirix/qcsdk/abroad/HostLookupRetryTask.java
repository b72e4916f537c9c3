/*
 * Follows the outer links from retry through the message box back to PrivacyFlowCallback, then
 * reruns privacyLanguageConfig with its original activity and config.
 */
package com.privirix.qcsdk.abroad;

public final class HostLookupRetryTask implements Runnable {

    public final HostLookupRetry outer;

    public HostLookupRetryTask(HostLookupRetry outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        PrivacyFlowCallback flowCallback = outer.outer.outer;
        flowCallback.platform.privacyLanguageConfig(flowCallback.activity, flowCallback.config);
    }
}
