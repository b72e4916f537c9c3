/*
 * Facebook login and app events.
 */
package com.privirix.qcsdk.obf;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;

public class FacebookHelper {
    private static final FacebookHelper INSTANCE = new FacebookHelper();

    public CallbackManager callbackManager;
    public boolean initialized;
    public FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };
    public FacebookListener listener;
    public AppEventsLogger eventsLogger;

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }
}
