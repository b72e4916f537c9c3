/*
 * The share dialog: a button a channel (Facebook, Twitter, LINE, the system's share sheet), each
 * sharing the dialog's text (a link for Facebook) through that channel, and Cancel. The channel's
 * outcome reaches the dialog's callback through ShareManager.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Builds its five buttons from the qc_share_dialog2 layout in onCreate, with this dialog as every
 * button's click listener. A click closes the dialog and passes data to the matching QCPlatformEx
 * share method. Before a share starts, the dialog's callback becomes ShareManager's one pending
 * listener, so the channel's later result reaches it. Cancel returns before that step, so the
 * callback hears nothing for it. A button id other than the three named channels and Cancel falls
 * through to the system share.
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String data;
    private final ShareDialogCallback callback;

    public ShareDialog2(Activity activity, String data, ShareDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_share_dialog2);
        setTitle(ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_share_to, "qc_sdk_share_to"));
        label(R.id.qc_share_facebook, R.string.qc_sdk_share_facebook, "qc_sdk_share_facebook");
        label(R.id.qc_share_twitter, R.string.qc_sdk_share_twitter, "qc_sdk_share_twitter");
        label(R.id.qc_share_line, R.string.qc_sdk_share_line, "qc_sdk_share_line");
        label(R.id.qc_share_system, R.string.qc_sdk_share_more, "qc_sdk_share_more");
        label(R.id.qc_share_cancel, R.string.qc_sdk_share_cancel, "qc_sdk_share_cancel");
    }

    /**
     * findViewById returns null when the layout lacks the id, and setText would then throw a
     * NullPointerException.
     */
    private void label(int id, int text, String key) {
        Button button = findViewById(id);
        button.setText(ActivityUtil.getLocalizedString(activity, text, key));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, on every button including Cancel, so the dialog is gone before the
        // chosen channel's share screen opens.
        dismiss();
        int id = v.getId();
        if (id == R.id.qc_share_cancel) {
            return;
        }
        // ShareManager keeps only one pending listener, so a later share replaces this callback.
        // notifyResult clears it when a result arrives.
        ShareManager.getInstance().listener = callback;
        QCPlatformEx platform = QCPlatformEx.getInstance();
        if (id == R.id.qc_share_facebook) {
            platform.fbShareLink(activity, data);
        } else if (id == R.id.qc_share_twitter) {
            // Passes null as the composer's second argument; only the dialog's text goes in.
            platform.twitterShareLaunchComposer(activity, null, data);
        } else if (id == R.id.qc_share_line) {
            platform.lineShareText(activity, data);
        } else {
            // Reached by the system button, and also by any id not matched above.
            platform.sendShareText(activity, data);
        }
    }

    /** What the dialog's owner hears of the share; by default the outcome is only logged. */
    public interface ShareDialogCallback {
        /**
         * A default method, so an implementer need not override it. The type is one of
         * ShareManager's TYPE_ constants, for example 2 for Twitter.
         */
        default void onShareResult(int type, boolean success) {
            Log.d("ShareDialog2", "share " + type + " done: " + success);
        }
    }
}
