/*
 * Told when the install-referrer connection is set up.
 */
package com.privirix.qcsdk.obf;

public class InstallReferrerListener {
}
