/*
 * Handles a config fetch result by switching to the UI thread and logging a success line when the
 * data is non-null. It holds no activity reference and changes no state.
 */
package com.privirix.qcsdk.abroad.activity;

import android.util.Log;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

public final class ConfigCallback implements ResultCallback {

    @Override
    public void execute(final Object data) {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (data != null){

                    Log.i("BindActivity", "fetch_config initSuccess");
                }
            }
        });
    }
}
