/*
 * Holds a remaining-step count and the activity for an activation report. When run on any thread,
 * it posts ActivateReportStep to the UI thread, and that step reads these fields to decide what
 * comes next.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.util.ActivityUtil;

/**
 * 激活上报任务。把后续上报调度到 UI 线程。
 */
public final class ActivateReportTask implements Runnable {

    public final QCPlatformEx platform;
    public final int remaining;
    public final Activity activity;

    public ActivateReportTask(QCPlatformEx platform, int remaining, Activity activity) {
        this.platform = platform;
        this.remaining = remaining;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityUtil.runOnUIThread(new ActivateReportStep(this));
    }
}
