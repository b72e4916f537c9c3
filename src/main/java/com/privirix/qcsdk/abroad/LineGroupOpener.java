/*
 * Opens the configured LINE group link once a result callback delivers non-null data; null data
 * does nothing. The URL is read from SdkConfig when the UI-thread task runs, not when this
 * callback is built.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 打开 LINE 群组链接。
 */
public final class LineGroupOpener implements ResultCallback {

    public final Activity activity;

    public LineGroupOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Object data) {
        if (data != null) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public final void run() {
                    // An empty or null URL shows a toast, and no VIEW intent is started.
                    if (!TextUtils.isEmpty(SdkConfig.lineGroupUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(SdkConfig.lineGroupUrl));
                        activity.startActivity(intent);
                    } else {
                        ActivityUtil.showToast("Group url of LINE is empty!");
                    }
                }
            });
        }
    }
}
