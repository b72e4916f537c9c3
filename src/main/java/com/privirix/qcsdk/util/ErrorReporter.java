/*
 * Reports an SDK error to the game server's error sink.
 */
package com.privirix.qcsdk.util;

public class ErrorReporter {
    public static void report(String message) {
        HttpClient.reportError(message);
    }
}
