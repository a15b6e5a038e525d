package com.zalsatec.basecontroller.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsatec.basecontroller.R;

/**
 * A screen showing one web page with a back button. Subclasses load the page into mWebView and
 * may add their JavaScript bridges; pages open inside the view.
 */
public class BaseWebViewActivity extends BaseActivity {
    public WebView mWebView;
    public View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_base_webview);
        mBack = findViewById(R.id.back);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
    }
}
