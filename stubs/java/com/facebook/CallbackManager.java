/* Stand-in for the Facebook SDK's CallbackManager (com.facebook:facebook-core, an AAR no reachable registry serves). */
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
