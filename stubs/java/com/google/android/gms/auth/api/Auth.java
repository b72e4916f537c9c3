/*
 * Stand-in for Google Play services' Auth entry point (an AAR no registry serves as a jar): it
 * reads the account that the account chooser put in its result ("id", "id_token", "email",
 * "display_name"); no account there is a failed sign-in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static final class GoogleSignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra("id");
            return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(id,
                    data.getStringExtra("id_token"), data.getStringExtra("email"), data.getStringExtra("display_name")));
        }
    }
}
