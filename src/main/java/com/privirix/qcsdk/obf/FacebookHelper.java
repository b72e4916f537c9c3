/*
 * Facebook sign-in: Facebook's login screen through LoginManager; its result comes back through
 * the callback manager to the FacebookListener, which signs in with the account (type 8) or
 * binds it. The events logger is kept here for the analytics.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class FacebookHelper {
    private static final FacebookHelper INSTANCE = new FacebookHelper();

    public CallbackManager callbackManager;
    public boolean initialized;
    public final FacebookCallback<LoginResult> loginCallback = new FacebookListener(this);
    public FacebookListener listener;
    public AppEventsLogger eventsLogger;
    /** Whether the sign-in under way binds the account instead of signing in with it. */
    public boolean binding;

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }

    public void signIn(Activity activity, boolean bind, boolean silent) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        }
        binding = bind;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void signOut(boolean revoke, boolean showLoading) {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
