/*
 * How long the loading dialog may stay up, in milliseconds, and the callback type of util.HttpClient.
 */
package com.privirix.qcsdk.util;

public class DialogTimeouts {
    public static int timeout = 3500;

    public interface NetCallback {
        void onError(int status, String message, Exception e);

        void onSuccess(String body);
    }
}
