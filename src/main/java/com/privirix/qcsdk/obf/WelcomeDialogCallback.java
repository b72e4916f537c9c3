/*
 * Redraws a welcome dialog's agreement text when the SDK config or language pack is refreshed.
 */
package com.privirix.qcsdk.obf;

import android.app.DialogFragment;

import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Turns a refresh result into a redraw. execute ignores a null result; otherwise it posts to the
 * UI thread and runs the redraw action only if the dialog is still added at that moment, so a
 * detached dialog is left alone. The public constructor's action calls setupClauseText, while the
 * protected one takes any DialogFragment and action.
 */
public class WelcomeDialogCallback implements ResultCallback {
    public final DialogFragment dialog;
    private final Runnable redraw;

    public WelcomeDialogCallback(final WelcomeFragmentDialog dialog) {
        this(dialog, new Runnable() {
            @Override
            public void run() {
                dialog.setupClauseText();
            }
        });
    }

    protected WelcomeDialogCallback(DialogFragment dialog, Runnable redraw) {
        this.dialog = dialog;
        this.redraw = redraw;
    }

    @Override
    public final void execute(Object result) {
        if (result != null) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isAdded()) {
                        redraw.run();
                    }
                }
            });
        }
    }
}
