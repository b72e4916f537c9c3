/* Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, an AAR no reachable registry serves). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
}
