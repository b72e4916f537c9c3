/*
 * Stand-in for the Twitter kit's TwitterException (an AAR no registry serves as a jar).
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
