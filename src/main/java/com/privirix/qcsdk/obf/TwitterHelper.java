/*
 * The init's name for the Twitter sign-in: the same AuthResultDispatcher.
 */
package com.privirix.qcsdk.obf;

public final class TwitterHelper {
    public static AuthResultDispatcher getInstance() {
        return AuthResultDispatcher.getInstance();
    }
}
