/*
 * Shows one URL with a title in a WebView, both taken from intent extras, and falls back to a
 * bundled page when no URL is given. onCreate sets the layout, reads the extras, binds the views
 * and then loads the page, so the title and address must be read before findViews and initWebView
 * run. Pause and resume are forwarded to the WebView by reflection, with a flag so that resume is
 * only forwarded after a pause got through. A static helper resets the WebView cookie store to the
 * language cookie and the stored login cookies for a URL.
 */
package com.zalreren.previewmudule.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalreren.previewmudule.R;

/**
 * 使用webview直接预览文件.
 */
public class PreviewFileActivity extends BaseKickActivity implements View.OnClickListener {
    private ImageView backButton;
    private String previewUrl;
    private String previewTitle;
    private boolean paused;
    private WebView webView;

    private void findViews() {
        this.backButton = (ImageView) findViewById(R.id.back);

        ((TextView) findViewById(R.id.activity_title)).setText(previewTitle);
        this.webView = (WebView) findViewById(R.id.web_view);

        this.backButton.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 开启缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PreviewWebViewClient());

        // A null or empty preview_url extra, or no extras at all, loads the bundled placeholder
        // page.
        if (!TextUtils.isEmpty(previewUrl)) {
            webView.loadUrl(previewUrl);
        } else {
            webView.loadUrl("file:///android_asset/preview.html");
        }
    }

    class PreviewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Each SSL error asks the user: continue proceeds with the page, and cancel stops
            // loading it.
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewFileActivity.this);
            builder.setMessage(R.string.string_ssl_error);
            builder.setPositiveButton(R.string.contnue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Does nothing for an empty URL. Otherwise every existing cookie is removed first, so the
     * store is left with only the language cookie and the login cookies for this URL.
     */
    public static void synchronousWebCookies(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie(); // 移除
            cookieManager.removeAllCookie(); // 移除
            // The language value is set as a cookie of its own before the login cookies are added.
            String cookieToAdd = "" + HttpApi.getLanguage();
            cookieManager.setCookie(url, cookieToAdd);

            // The stored login string is split at each ';' and each part is set separately, for
            // example "a=1; b=2" sets "a=1" and " b=2".
            String[] cookieList = ContextBase.mLoginCookieInfo.split(";");
            for (String cookie : cookieList) {
                cookieManager.setCookie(url, cookie);
            }
            // sync writes the changes through the sync manager created at the start of this
            // method.
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_preview_file_preview);
        // Without extras both fields stay null and the fallback page is shown.
        if (getIntent().getExtras() != null) {
            previewUrl = getIntent().getExtras().getString("preview_url");
            previewTitle = getIntent().getExtras().getString("preview_title");
        }
        findViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base teardown, and the field is cleared so later
        // calls skip it.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (null != webView) {
                // Calls the WebView's onPause through reflection; if the call fails the error is
                // printed and paused isn't set, so onResume won't forward either.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                paused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only resumes after a pause was forwarded, and clears the flag even if the WebView
            // has been destroyed meanwhile.
            if (paused) {
                if (null != webView) {
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                paused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
