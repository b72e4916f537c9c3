/*
 * Google sign-in: opens the account chooser of a Google sign-in client and, when it hands back an
 * account, signs in with it (type 4) or binds it to the signed-in account.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.privirix.qcsdk.util.AccountManager;

/**
 * The shared instance uses request code 9001, sign-in type 4 and the default options.
 * PlayGamesSignInHelper reuses this class with its own code, type and options, which is why each
 * helper acts only on results that carry its own request code.
 */
public class GoogleSignInHelper {
    private static final GoogleSignInHelper INSTANCE = new GoogleSignInHelper(9001, 4, GoogleSignInOptions.DEFAULT_SIGN_IN);

    public boolean enabled;
    public GoogleSignInClient signInClient;
    private final int requestCode;
    private final int type;
    private final GoogleSignInOptions options;
    private boolean binding;

    protected GoogleSignInHelper(int requestCode, int type, GoogleSignInOptions options) {
        this.requestCode = requestCode;
        this.type = type;
        this.options = options;
    }

    public static GoogleSignInHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The client is created once, with the options and the activity of the first call. binding
     * stays as set here until the result arrives, and a later call overwrites it. The silent flag
     * is not read.
     */
    public void signIn(Activity activity, boolean bind, boolean silent) {
        if (signInClient == null) {
            signInClient = GoogleSignIn.getClient(activity, options);
        }
        binding = bind;
        activity.startActivityForResult(signInClient.getSignInIntent(), requestCode);
    }

    public void signOut(boolean revoke, boolean showLoading) {
        if (signInClient != null) {
            signInClient.signOut();
        }
    }

    /** True when the result is this helper's and holds an account. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are left for other handlers.
        if (requestCode != this.requestCode) {
            return false;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A cancelled or failed sign-in returns false, and nothing is shown or reported.
        if (!result.isSuccess()) {
            return false;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        AccountInfo info = new AccountInfo();
        // platformId and platformCode both take the helper's type: 4 here, 5 for Play Games. The
        // display name becomes the account and the email goes into extra. login's second argument
        // is true to sign in and false to bind.
        info.platformId = info.platformCode = type;
        info.uid = account.getId();
        info.token = account.getIdToken();
        info.account = account.getDisplayName();
        info.extra = account.getEmail();
        AccountManager.instance.login(info, !binding);
        return true;
    }
}
