/*
 * Logs the language version, constant and URL now held in SdkConfig, then picks the next privacy
 * step on the UI thread.
 */
package com.privirix.qcsdk.abroad;

import android.util.Log;

import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.SdkConfig;

public final class PrivacyFlowRunnable implements Runnable {

    public final PrivacyFlowCallback outer;

    public PrivacyFlowRunnable(PrivacyFlowCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Log.i("QCPlatformEx", LogStringBuilder.create("privacyLanguageConfig QCSDKConfig.lang_version: ").append(SdkConfig.langVersion).append(", QCSDKConfig.lang_const: ").append(SdkConfig.langConst).append(", QCSDKConfig.lang_url: ").append(SdkConfig.langUrl).toString());
        // PrivacyConfigApplier set isCheckAuditStatus from the config. When it is true, the audit
        // check runs first; otherwise the privacy dialog is shown directly.
        if (SdkConfig.isCheckAuditStatus) {
            outer.platform.privacyGetCheckVerified(outer.activity, outer.config);
        } else {
            outer.platform.privacyShowPrivacy(outer.activity, outer.config);
        }
    }
}
