/* Stand-in for the Facebook SDK's LoginResult (com.facebook:facebook-login, an AAR no reachable registry serves). */
package com.facebook.login;

public class LoginResult {
}
