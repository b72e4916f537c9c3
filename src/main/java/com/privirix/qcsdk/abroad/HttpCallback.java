/*
 * Result of one of the SDK's HTTP calls: the response body, or the status, message and exception
 * of a failure.
 */
package com.privirix.qcsdk.abroad;

public interface HttpCallback {
    void onSuccess(String body);

    void onError(int status, String message, Exception e);
}
