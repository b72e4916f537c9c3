/*
 * Starts a log message.
 */
package com.privirix.qcsdk.obf;

public class LogStringBuilder {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
