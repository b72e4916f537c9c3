/*
 * The SDK's share sheet.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

public class ShareDialog2 {
    public final Activity activity;
    public final ShareDialogCallback callback;

    public ShareDialog2(Activity activity, ShareDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
    }

    public static class ShareDialogCallback {
    }
}
