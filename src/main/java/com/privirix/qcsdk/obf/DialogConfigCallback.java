/*
 * The Korean welcome dialog's WelcomeDialogCallback.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;

public final class DialogConfigCallback extends WelcomeDialogCallback {
    public DialogConfigCallback(WelcomeKrFragmentDialog dialog) {
        super(dialog, dialog::setAgreementText);
    }
}
