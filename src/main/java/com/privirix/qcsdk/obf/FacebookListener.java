/*
 * The outcome of a Facebook sign-in: an account signs in (type 8) or is bound, as the helper asked;
 * an error is shown. A cancel needs nothing: the screen hides its overlay on the result.
 */
package com.privirix.qcsdk.obf;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.privirix.qcsdk.util.AccountManager;

public class FacebookListener implements FacebookCallback<LoginResult> {
    public final FacebookHelper helper;

    public FacebookListener(FacebookHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccountInfo info = new AccountInfo();
        info.platformId = info.platformCode = 8;
        info.uid = result.getAccessToken().getUserId();
        info.token = result.getAccessToken().getToken();
        info.account = info.uid;
        AccountManager.instance.login(info, !helper.binding);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        AccountManager.showFailure(error.getMessage());
    }
}
