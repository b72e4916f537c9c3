/*
 * Shows a web page (the "url" extra, e.g. the terms of service) under a title (the "title" extra),
 * as ActivityUtil.openWebView starts it. Links stay inside the page's WebView.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class WebViewActivity extends QCBaseActivity {
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        initWindow();
        showLayout(R.layout.qc_activity_webview);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLayout(R.layout.qc_activity_webview);
    }

    @Override
    public final void setupViews() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
