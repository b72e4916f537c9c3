/*
 * Runs on the UI thread when a product query left no details in the cache. It shows a localized
 * failure message unless purchase dialog messages are hidden. It then reports error 13 for the
 * order JSON, so the failure is reported even when no dialog appears.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

public final class SkuDetailsEmptyTask implements Runnable {
    public final SkuQueryCallback callback;

    public SkuDetailsEmptyTask(SkuQueryCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_get_skudetail_failed, "qc_sdk_android_giab_get_skudetail_failed");
        if (!QCSdkCommonUtil.isHidePurchaseDialogMsg())
            ActivityUtil.openMsgBox(message, this.callback.task.activity);
        this.callback.task.delegate.onVerifyPurchaseError(this.callback.task.orderJson, 13, "get SkuDetail empty");
    }
}
