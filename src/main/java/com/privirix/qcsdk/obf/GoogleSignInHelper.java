/*
 * Google sign-in through the GoogleSignIn client.
 */
package com.privirix.qcsdk.obf;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public class GoogleSignInHelper {
    private static final GoogleSignInHelper INSTANCE = new GoogleSignInHelper();

    public boolean enabled;
    public GoogleSignInClient signInClient;

    public static GoogleSignInHelper getInstance() {
        return INSTANCE;
    }
}
