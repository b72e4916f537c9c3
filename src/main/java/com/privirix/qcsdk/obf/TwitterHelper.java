/*
 * Twitter login.
 */
package com.privirix.qcsdk.obf;

public class TwitterHelper {
    private static final TwitterHelper INSTANCE = new TwitterHelper();

    public static TwitterHelper getInstance() {
        return INSTANCE;
    }
}
