/*
 * Adapts the internal network callback to the public HttpCallback by passing on the error status,
 * message and exception, or the success body, unchanged. A null callback turns both methods into
 * no-ops.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.DialogTimeouts;

/**
 * 把内部的 NetCallback 桥接到 SDK 对外的 HttpCallback 接口。
 */
public final class HttpCallbackAdapter implements DialogTimeouts.NetCallback {

    public final HttpCallback callback;

    public HttpCallbackAdapter(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int status, String message, Exception e) {
        if (callback != null) {
            callback.onError(status, message, e);
        }
    }

    @Override
    public final void onSuccess(String body) {
        if (callback != null) {
            callback.onSuccess(body);
        }
    }
}
