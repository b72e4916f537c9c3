/*
 * Takes the server's answer to a binding: the account's new description goes to the listener
 * (AccountManager.listener); a refusal is shown and the screen's overlay hidden.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class BindResultHandler extends AccountManager.Reply {
    public final ResultCallback listener;

    public BindResultHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void done(JSONObject data, String message) {
        if (data != null) {
            listener.execute(data);
        } else {
            AccountManager.showFailure(message);
        }
    }
}
