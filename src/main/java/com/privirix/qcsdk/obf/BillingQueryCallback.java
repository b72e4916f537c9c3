/*
 * Runs once BillingManager's client has connected.
 */
package com.privirix.qcsdk.obf;

public class BillingQueryCallback {
}
