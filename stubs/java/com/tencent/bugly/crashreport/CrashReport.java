/*
 * Stand-in for Tencent Bugly's CrashReport (a vendor AAR that no reachable registry serves as a
 * jar). No report leaves the device: it keeps the app id it was started with and, once started,
 * each test crash it is asked for.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static Context context;
    public static String appId;
    public static boolean debug;
    public static int initCount;
    /** The kinds of crash reported since init: "java", "anr", "native". */
    public static final List<String> crashes = new ArrayList<String>();

    public static void initCrashReport(Context ctx, String id, boolean isDebug) {
        context = ctx;
        appId = id;
        debug = isDebug;
        initCount++;
        Log.d(TAG, "initCrashReport: " + id);
    }

    public static void testJavaCrash() {
        report("java");
        throw new RuntimeException("Bugly test Java crash");
    }

    public static void testANRCrash() {
        report("anr");
    }

    public static void testNativeCrash() {
        report("native");
    }

    private static void report(String kind) {
        if (context == null) {
            Log.w(TAG, "not initialised, " + kind + " crash not reported");
            return;
        }
        crashes.add(kind);
    }
}
