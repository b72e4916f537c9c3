/*
 * Stand-in for Google Play services' GoogleSignInOptions (an AAR no registry serves as a jar): the
 * scopes asked for and the server client id an ID token is requested for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, null);

    public final boolean games;
    public final String serverClientId;

    GoogleSignInOptions(boolean games, String serverClientId) {
        this.games = games;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private final boolean games;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            games = options.games;
            serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, serverClientId);
        }
    }
}
