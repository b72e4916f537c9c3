/*
 * Runs one countdown step of the activation report on the UI thread.
 */
package com.privirix.qcsdk.abroad;

import android.util.Log;

import com.privirix.qcsdk.obf.SdkConfig;

/**
 * UI 线程上递进一次激活上报计数。
 */
public final class ActivateReportStep implements Runnable {

    public final ActivateReportTask outer;

    public ActivateReportStep(ActivateReportTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
         int remainingTasks = outer.remaining;
         int nextRemaining = remainingTasks - 1;
         // A positive count calls back into reportActivateData with one less, for example 2, then
         // 1, then 0. Zero or a negative count ends the chain with the SdkConfig call.
         if (remainingTasks > 0) {
            outer.platform.reportActivateData(outer.activity, nextRemaining);
         } else {
            Log.i("QcPlat", "final start reportActivateData");
            SdkConfig.reportActivateData(null, 3);
         }
    }

}
