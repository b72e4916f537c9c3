/*
 * Stand-in for Google Play services' GoogleSignInClient (an AAR no registry serves as a jar): the
 * Intent of the account chooser, which hands back the chosen account in its result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("games", options.games)
                .putExtra("server_client_id", options.serverClientId);
    }

    public void signOut() {
    }
}
