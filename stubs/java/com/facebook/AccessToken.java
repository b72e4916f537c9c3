/*
 * Stand-in for the Facebook SDK's AccessToken (an AAR no registry serves as a jar): the token and
 * user id that the sign-in screen handed back.
 */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
