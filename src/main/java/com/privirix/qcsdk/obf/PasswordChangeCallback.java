/*
 * Takes the server's answer to a password change and hands the outcome to its request.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.PasswordChangeRequest;

import org.json.JSONObject;

public class PasswordChangeCallback extends AccountManager.Reply {
    public final Activity activity;
    public final PasswordChangeRequest request;

    public PasswordChangeCallback(Activity activity, PasswordChangeRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void done(JSONObject data, String message) {
        request.onResult(data != null, message);
    }
}
