/*
 * A login result handed to the store adapters.
 */
package com.privirix.qcsdk.obf;

public class LoginInfo {
}
