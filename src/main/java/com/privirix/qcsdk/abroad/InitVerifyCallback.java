/*
 * Handles the result of the init verification request. On success it logs the language config
 * values and continues init with either the audit-status check or the privacy screen, as chosen by
 * SdkConfig.isCheckAuditStatus. On failure it shows a localized message box and, once that box's
 * callback runs, calls initLanguageConfig again with the same activity and config.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.util.Log;

import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.DialogTimeouts;

import org.json.JSONObject;

public final class InitVerifyCallback implements ResultCallback {
   public final QCPlatformEx platform;
   public final Activity activity;
   public final JSONObject config;

   public InitVerifyCallback(QCPlatformEx platform, Activity activity, JSONObject config) {
      this.platform = platform;
      this.activity = activity;
      this.config = config;
   }

   @Override
   public final void execute(Object result) {
      // The timeout is set and the loading dialog dismissed before either branch, so both outcomes
      // continue with no loading dialog shown.
      DialogTimeouts.timeout = 3500;
      QCPlatformEx.getInstance().dismissLoadingDialog(this.activity);
      if (result != null) {
         ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public final void run() {
               StringBuilder message = LogStringBuilder.create("initLanguageConfig QCSDKConfig.lang_version: ");
               String value = SdkConfig.langVersion;
               // Each language field is logged as "null" when unset rather than being left out.
               if (value == null) {
                  message.append("null");
               } else {
                  message.append(value);
               }

               message.append(", QCSDKConfig.lang_const: ");
               value = SdkConfig.langConst;
               if (value == null) {
                  message.append("null");
               } else {
                  message.append(value);
               }

               message.append(", QCSDKConfig.lang_url: ");
               value = SdkConfig.langUrl;
               if (value == null) {
                  message.append("null");
               } else {
                  message.append(value);
               }

               Log.i("QCPlatformEx", message.toString());

               // Only one of the two follow-up steps runs, both on the UI thread with the same
               // activity and config.
               if (SdkConfig.isCheckAuditStatus) {
                  InitVerifyCallback.this.platform.initGetCheckVerified(InitVerifyCallback.this.activity, InitVerifyCallback.this.config);
               } else {
                  InitVerifyCallback.this.platform.initShowPrivacy(InitVerifyCallback.this.activity, InitVerifyCallback.this.config);
               }
            }
         });
      } else {
         ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public final void run() {
               // Closing the box re-runs initLanguageConfig, posted again to the UI thread, so the
               // user can retry after a failed lookup.
               ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup"), 4, false, InitVerifyCallback.this.activity, new Runnable() {
                  @Override
                  public final void run() {
                     ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public final void run() {
                           InitVerifyCallback.this.platform.initLanguageConfig(InitVerifyCallback.this.activity, InitVerifyCallback.this.config);
                        }
                     });
                  }
               });
            }
         });
      }

   }
}
