/*
 * Static pass-throughs that route each call to the FirebaseDelegate singleton, creating it on
 * first use, so callers need no instance. The same rule applies here: delayInit must be called
 * first.
 */
package com.privirix.sdk.firebase;

public class FirebaseDelegateHelper {
    public static void delayInit() { FirebaseDelegate.getInstance().delayInit(); }

    public static void setUserId(String userId) {
        FirebaseDelegate.getInstance().setUserId(userId);
    }

    public static void logEvent(String eventName) {
        FirebaseDelegate.getInstance().logEvent(eventName);
    }

    public static void logBeginCheckout(String jsonParams) {
        FirebaseDelegate.getInstance().logBeginCheckout(jsonParams);
    }
}
