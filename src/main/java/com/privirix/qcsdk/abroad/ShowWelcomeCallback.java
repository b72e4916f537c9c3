/*
 * Result of the agreement fetch made before the welcome dialog of the init flow: whatever it
 * answers, the dialog is shown on the UI thread through ShowWelcomeRunnable.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public final class ShowWelcomeCallback implements ResultCallback {
    public final QCPlatformEx platform;
    public final Activity activity;
    public final JSONObject data;

    public ShowWelcomeCallback(QCPlatformEx platform, Activity activity, JSONObject data) {
        this.platform = platform;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void execute(Object result) {
        ActivityUtil.runOnUIThread(new ShowWelcomeRunnable(this));
    }
}
