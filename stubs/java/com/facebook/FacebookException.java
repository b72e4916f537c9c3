/*
 * Stand-in for the Facebook SDK's FacebookException (a vendor AAR that no reachable registry
 * serves).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
