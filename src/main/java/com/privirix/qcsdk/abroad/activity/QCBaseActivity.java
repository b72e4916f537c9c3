/*
 * Base of the SDK's screens: the progress view and the overlay.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.view.View;

public class QCBaseActivity extends Activity {
    public static long lastClickTime;

    public View progressView;
    public View overlayView;

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
