/*
 * Shows the web password-reset page in a WebView and closes when the page allows it or reports
 * success. onCreate builds the URL from DynamicUrlConfig's master URI plus /user/find_password,
 * turns on JavaScript and exposes PasswordJsInterface to the page as FindPassword. The back key
 * and the close icon both go through handleBack, which asks the page's window._canGoBack() before
 * finishing.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;

/**
 * 重置密码 Aty
 *
 */
public class FindPasswordActivity extends BaseKickActivity {

    public static final String FIND_TYPE_MOBILE = "TYPE_MOBILE";

    private WebView webView;

    /**
     * 检查查询界面是否可以返回
     */
    private void handleBack() {
        // 低版本不支持 evaluateJavascript，直接关闭界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript("javascript:window._canGoBack()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript hands back the JSON form of the result, so only a
                        // literal false keeps the screen open; null, "null" or any other value
                        // closes it.
                        if (value == null || !value.equals("false")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // If the script call throws, the screen closes rather than staying stuck.
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_regist);

        String type = getIntent().getStringExtra("type");

        String searchStr = "";
        // For example, type "TYPE_MOBILE" loads .../user/find_password?from=phone, while a null or
        // any other type loads the path with no query.
        if (type != null && type.equals(FIND_TYPE_MOBILE)) {
            searchStr = "?from=phone";
        }

        webView = (WebView)findViewById(R.id.wv_html5);
        WebSettings ws = webView.getSettings();
        ws.setSavePassword(false);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);     // 适应屏幕的像素密度
        ws.setAllowFileAccess(true);
        ws.setDomStorageEnabled(true);
        // Page script reaches findPasswordSucceed through the name FindPassword.
        webView.addJavascriptInterface(new PasswordJsInterface(), "FindPassword");

        webView.setWebViewClient(new SslTrustWebViewClient()); // SSL 认证
        webView.loadUrl(DynamicUrlConfig.getInstance().getMasterURI() + "/user/find_password" + searchStr);

        ImageView closeImageView = (ImageView) findViewById(R.id.back);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also deletes disk-cached files, along with history and stored SSL
        // decisions.
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.removeAllViews();
    }

    static class SslTrustWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true marks the navigation
            // as handled by the app.
            view.loadUrl(url);
            return true;
        }
    }

    private class PasswordJsInterface {
        /**
         * 找回密码成功
         */
        @JavascriptInterface
        public void findPasswordSucceed() {
            // Called from page script after a successful reset, and closes the screen without
            // setting a result.
            finish();
        }

    }
}
