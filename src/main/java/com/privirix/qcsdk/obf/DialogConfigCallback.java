/*
 * The Korean welcome dialog's WelcomeDialogCallback.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;

/**
 * Passes the parent a Runnable that refreshes this dialog's agreement text. The Runnable captures
 * the dialog, so the dialog stays reachable for as long as the callback does.
 */
public final class DialogConfigCallback extends WelcomeDialogCallback {
    public DialogConfigCallback(final WelcomeKrFragmentDialog dialog) {
        super(dialog, new Runnable() {
            @Override
            public void run() {
                dialog.setAgreementText();
            }
        });
    }
}
