/*
 * Binds an email and password to a third-party account, started from the user center with a
 * "mode" extra: the binding form of RegisterActivity.
 */
package com.privirix.qcsdk.abroad.activity;

public class BindAccountActivity extends RegisterActivity {
}
