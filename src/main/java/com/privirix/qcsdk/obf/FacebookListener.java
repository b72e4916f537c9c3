/*
 * Receives FacebookHelper's login results.
 */
package com.privirix.qcsdk.obf;

public class FacebookListener {
    public final FacebookHelper helper;

    public FacebookListener(FacebookHelper helper) {
        this.helper = helper;
    }
}
