/*
 * Result callback: success carries an extra string, failure an int code and message.
 */
package com.privirix.android.channel;

public interface QCSDKResultListener {
    /**
     * 操作成功时的回调
     */
    public void onSuccess(String extra);

    /**
     * 操作失败时的回调
     */
    public void onFailed(int code, String message);
}
