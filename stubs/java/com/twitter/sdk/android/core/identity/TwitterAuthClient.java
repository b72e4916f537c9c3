/*
 * Stand-in for the Twitter kit's TwitterAuthClient (an AAR no registry serves as a jar). Authorizing
 * starts the authorization screen's Intent for a result; the result's extras "token", "secret",
 * "user_id" and "user_name" (what that screen hands back) become the session, anything else a
 * failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> done = callback;
        callback = null;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            done.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            done.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, data.getStringExtra("secret")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("user_name"))));
        }
    }
}
