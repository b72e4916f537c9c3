/*
 * Switches the app language to match SdkConfig.enAuAudit on the UI thread, then always shows the
 * privacy dialog, whatever the language step did.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.SdkConfig;

/**
 * 根据 enAU 审核配置切换本地语言，然后进入隐私弹框流程。
 */
public final class AuditLanguageApplier implements Runnable {

    public final AuditFlowCallback outer;

    public AuditLanguageApplier(AuditFlowCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {

        Log.i("QCPlatformEx", LogStringBuilder.create("QCSDKConfig.enAU_audit: ").append(SdkConfig.enAuAudit).toString());

        // 根据审核配置切换本地语言
        if (!TextUtils.isEmpty(SdkConfig.enAuAudit)) {
            try {
                // Lowercase language-region codes are mapped to the SDK's locale names, so "zh-tw"
                // becomes "zh_TW" and "ja-jp" becomes "ja". The comparison is case sensitive, so
                // "ZH-TW" or any unlisted code leaves sdkLanguage null and nothing changes.
                String sdkLanguage = null;
                if (SdkConfig.enAuAudit.equals("zh-tw")) {
                    sdkLanguage = "zh_TW";
                } else if (SdkConfig.enAuAudit.equals("zh-cn")) {
                    sdkLanguage = "zh_CN";
                } else if (SdkConfig.enAuAudit.equals("ja-jp")) {
                    sdkLanguage = "ja";
                } else if (SdkConfig.enAuAudit.equals("th-th")) {
                    sdkLanguage = "th";
                } else if (SdkConfig.enAuAudit.equals("id-id")) {
                    sdkLanguage = "id";
                } else if (SdkConfig.enAuAudit.equals("vi-vn")) {
                    sdkLanguage = "vi";
                } else if (SdkConfig.enAuAudit.equals("en-us")) {
                    sdkLanguage = "en";
                } else if (SdkConfig.enAuAudit.equals("en-au")) {
                    sdkLanguage = "en_AU";
                } else if (SdkConfig.enAuAudit.equals("de-de")) {
                    sdkLanguage = "de";
                } else if (SdkConfig.enAuAudit.equals("es-es")) {
                    sdkLanguage = "es";
                } else if (SdkConfig.enAuAudit.equals("fr-fr")) {
                    sdkLanguage = "fr";
                } else if (SdkConfig.enAuAudit.equals("it-it")) {
                    sdkLanguage = "it";
                } else if (SdkConfig.enAuAudit.equals("pt-pt")) {
                    sdkLanguage = "pt";
                } else if (SdkConfig.enAuAudit.equals("ko-kr")) {
                    sdkLanguage = "ko";
                }
                if (!TextUtils.isEmpty(sdkLanguage)) {
                    QCPlatform.getInstance().changeAppLanguage(sdkLanguage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        outer.platform.privacyShowPrivacy(outer.activity, outer.config);
    }
}
