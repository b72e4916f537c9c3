/*
 * Fills the host of an SDK URL pattern ("https://%s.<domain>/<path>"). The setting
 * "qcsdk.server" (a system property, e.g. http://127.0.0.1:8390) replaces scheme and host, so
 * every SDK request goes to that server; without it the host is the SDK area's ("sg" for
 * sdk_area "sg", else "api").
 */
package com.privirix.qcsdk.obf;

public class HostUrlFormatter {
    public static String format(String pattern) {
        String server = System.getProperty("qcsdk.server");
        if (server != null && !server.isEmpty()) {
            int pathStart = pattern.indexOf('/', pattern.indexOf("://") + 3);
            return server + (pathStart < 0 ? "" : pattern.substring(pathStart));
        }
        return pattern.replaceFirst("%s", SdkConfig.sdkArea == 2 ? "sg" : "api");
    }
}
