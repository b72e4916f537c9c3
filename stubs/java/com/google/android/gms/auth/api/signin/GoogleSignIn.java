/* Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, an AAR no reachable registry serves). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
