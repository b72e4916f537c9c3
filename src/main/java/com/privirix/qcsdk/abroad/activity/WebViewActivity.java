/*
 * Shows a web page ("url" extra) under a title ("title" extra).
 */
package com.privirix.qcsdk.abroad.activity;

public class WebViewActivity extends QCBaseActivity {
}
