/*
 * Share result callback carrying share type, result code and an extra string.
 */
package com.privirix.android.channel;

public interface QCShareCallback {
    public abstract void shareCallback(int shareType, int resultCode, String extra);
}
