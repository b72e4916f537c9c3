/*
 * Consumes every back key press on the consent dialog. The rapid-press check only updates the
 * shared timestamp and skips the log; both branches return true.
 */
package com.privirix.qcsdk.abroad.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (WelcomeKrFragmentDialog.isRapidKeyPress()) {
                return true;
            }
            Log.i("WelcomeKrFragmentDialog", "响应返回键");
            return true;
        }
        return false;
    }
}
