package com.privirix.sdk;

import android.util.Log;

/**
 * Info-level log under the SDK's fixed tag.
 */
public class QCLogger {
    private static final String TAG = "QCSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
