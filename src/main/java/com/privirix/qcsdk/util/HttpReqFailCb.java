/*
 * Told of every failed SDK HTTP request: its URL, the HTTP status (0 when none came back) and the
 * exception, if any.
 */
package com.privirix.qcsdk.util;

public interface HttpReqFailCb {
    void onFail(String url, int code, Exception e);
}
