/*
 * Sets up crash reporting. init stores the activity, and delayInit later reads the app ID from
 * manifest data through ToolUtil and starts CrashReport once, guarded by a static flag. The test
 * methods raise deliberate crashes, and the Java and ANR ones are posted to the UI thread.
 */
package com.privirix.sdk.bugly;

import android.app.Activity;
import android.util.Log;

import com.privirix.sdk.Toolkit.ToolUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyDelegate {
    private static final String TAG = "BuglyDelegate";
    private static Activity sActivity;
    private static boolean inited = false;

    public void init(Activity activity) {
        sActivity = activity;
    }

    public static void delayInit() {
        if (inited) {
            Log.d(TAG, "sdk is already inited.");
            return;
        }
        // init must have run first, because sActivity supplies the application context passed to
        // CrashReport.
        String appId = ToolUtil.FindManifestData("BuglyAppID");
        CrashReport.initCrashReport(sActivity.getApplicationContext(), appId, false);
        inited = true;
        Log.d(TAG, "Bugly sdk init with appId: " + appId);
    }

    public static void testJavaCrash() {
        ToolUtil.runOnUIThread(new Runnable() {
            public void run() {
                CrashReport.testJavaCrash();
            }
        });
    }

    public static void testANRCrash() {
        ToolUtil.runOnUIThread(new Runnable() {
            public void run() {
                CrashReport.testANRCrash();
            }
        });
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }
}
