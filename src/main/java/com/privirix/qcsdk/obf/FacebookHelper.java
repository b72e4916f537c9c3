/*
 * Facebook login and app events.
 */
package com.privirix.qcsdk.obf;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;

public class FacebookHelper {
    private static final FacebookHelper INSTANCE = new FacebookHelper();

    public CallbackManager callbackManager;
    public boolean initialized;
    public FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
    };
    public FacebookListener listener;
    public AppEventsLogger eventsLogger;

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }
}
