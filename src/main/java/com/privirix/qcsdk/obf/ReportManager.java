/*
 * Sends the init report when the init config asks for it (reportMode 2).
 */
package com.privirix.qcsdk.obf;

import android.content.Context;

public class ReportManager {
    public static class ReportSender {
        public static ReportSender reporter = new ReportSender();

        public void report(Context context, String params) {
            SdkConfig.report(params);
        }
    }
}
