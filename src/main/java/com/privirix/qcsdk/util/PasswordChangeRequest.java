/*
 * A password change as ChangePwdActivity sends it: the account manager, the screen and the
 * screen's "mode". On the answer the screen's overlay goes, the server's message is shown, and a
 * changed password closes the screen.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

public class PasswordChangeRequest {
    public final AccountManager accountManager;
    public final Activity activity;
    public final int mode;

    public PasswordChangeRequest(AccountManager accountManager, Activity activity, int mode) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.mode = mode;
    }

    public void onResult(final boolean changed, final String message) {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ((QCBaseActivity) activity).hideProgress();
                if (changed) {
                    ActivityUtil.showToast(TextUtils.isEmpty(message) ? ActivityUtil.getLocalizedString(activity,
                            R.string.qc_sdk_change_password, "qc_sdk_change_password") : message);
                    ActivityUtil.finish(activity);
                } else {
                    AccountManager.showFailure(message);
                }
            }
        });
    }
}
