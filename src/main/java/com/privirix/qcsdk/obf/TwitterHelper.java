/*
 * Twitter sign-in: Twitter's authorization screen through TwitterAuthClient; the session it hands
 * back signs in (type 9, mode 0) or is bound (mode 1). dispatch and onActivityResult both hand it
 * the screen's result.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Intent;

import com.privirix.qcsdk.util.AccountManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Keeps the TwitterAuthClient of the latest sign-in in a field. Results passed to onActivityResult
 * or dispatch go to that client. signOut only drops the client, and results that arrive after that
 * are ignored. A successful authorization becomes an AccountInfo that is handed to AccountManager.
 * A failure is shown through AccountManager with the error's message.
 */
public class TwitterHelper {
    private static final TwitterHelper INSTANCE = new TwitterHelper();

    private TwitterAuthClient client;

    public static TwitterHelper getInstance() {
        return INSTANCE;
    }

    public void signIn(Activity activity, final int mode, boolean silent) {
        // Each sign-in makes a new client and replaces the old one, so only the latest
        // authorization receives activity results.
        client = new TwitterAuthClient();
        client.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AccountInfo info = new AccountInfo();
                // Both fields get the same code, 9.
                info.platformId = info.platformCode = 9;
                info.uid = String.valueOf(result.data.getUserId());
                info.token = result.data.getAuthToken().token;
                // The token's secret goes in extra, so both parts of the OAuth 1.0a token are
                // kept.
                info.extra = result.data.getAuthToken().secret;
                info.account = result.data.getUserName();
                // Any mode other than 1 passes true, so only mode 1 passes false.
                AccountManager.instance.login(info, mode != 1);
            }

            @Override
            public void failure(TwitterException e) {
                AccountManager.showFailure(e.getMessage());
            }
        });
    }

    public void signOut(int mode, boolean showLoading) {
        client = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The client is null before any sign-in and after signOut; the result is then dropped.
        if (client != null) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        // Forwards the arguments unchanged, so both entry points behave alike.
        onActivityResult(requestCode, resultCode, data);
    }
}
