/* Stand-in for Twitter Kit's DefaultLogger (twitter-core, discontinued and served by no reachable registry). */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
