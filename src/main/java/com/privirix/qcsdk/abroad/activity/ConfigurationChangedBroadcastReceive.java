/*
 * On each broadcast, reloads the SDK configuration, then posts a ConfigChangeTask to the UI
 * thread, so the task runs after the reload finishes.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privirix.qcsdk.obf.ConfigChangeTask;
import com.privirix.qcsdk.obf.SdkConfigHelper;
import com.privirix.qcsdk.util.ActivityUtil;

public class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        SdkConfigHelper.reload();
        ActivityUtil.runOnUIThread(new ConfigChangeTask());
    }
}
