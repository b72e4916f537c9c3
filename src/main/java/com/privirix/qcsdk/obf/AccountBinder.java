/*
 * Binds an email (type "email") or another account to the signed-in account with the code sent
 * to it; the handler takes the server's answer.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.util.AccountManager;

import java.util.HashMap;

public class AccountBinder {
    public static final AccountBinder instance = new AccountBinder();

    public void bind(BindResultHandler handler, String account, String type, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("code", code);
        AccountManager.instance.post("/bind", params, handler);
    }
}
