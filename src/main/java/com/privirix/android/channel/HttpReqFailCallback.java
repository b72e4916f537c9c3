/*
 * Receives a failed HTTP request's URL, status and exception in one call.
 */
package com.privirix.android.channel;

public interface HttpReqFailCallback {
    public abstract void onFail(String urlString, int status, Exception e);
}
