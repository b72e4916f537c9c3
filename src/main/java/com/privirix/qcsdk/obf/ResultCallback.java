/*
 * Result of an SdkConfig request: the parsed answer, or null when the request failed.
 */
package com.privirix.qcsdk.obf;

public interface ResultCallback {
    void execute(Object result);
}
