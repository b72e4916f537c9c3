/*
 * Google Play Games sign-in (type 5): a Google sign-in with the games options, which also keeps
 * whether it signed the player in, so that a Google unbind signs out here first.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class PlayGamesSignInHelper extends GoogleSignInHelper {
    private static final PlayGamesSignInHelper INSTANCE = new PlayGamesSignInHelper();

    public boolean signedIn;

    private PlayGamesSignInHelper() {
        super(9003, 5, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    public static PlayGamesSignInHelper getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (onActivityResult(requestCode, resultCode, data)) {
            signedIn = true;
        }
    }

    public void dispatchAll(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }
}
