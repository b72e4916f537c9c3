/*
 * The Korean welcome dialog's name for EmptyCallback.
 */
package com.privirix.qcsdk.obf;

public class DefaultConfigCallback extends EmptyCallback {
}
