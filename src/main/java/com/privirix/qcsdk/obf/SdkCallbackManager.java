/*
 * The name under which TweetResultReceiver reaches CallbackDispatcher.
 */
package com.privirix.qcsdk.obf;

public class SdkCallbackManager {
    public static CallbackDispatcher getInstance() {
        return CallbackDispatcher.getInstance();
    }
}
