/*
 * The name under which QCSdkCommonUtil knows the callback of util.HttpClient.
 */
package com.privirix.qcsdk.util;

public class HttpRequest {
    public interface NetCallback extends DialogTimeouts.NetCallback {
    }
}
