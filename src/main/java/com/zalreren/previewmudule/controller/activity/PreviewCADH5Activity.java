/*
 * Shows a CAD file in a WebView through a web page served by the server. Starting the preview
 * inflates the WebView into customView, configures it and calls requestPreview, which runs the
 * base class's route, files and status chain. The status step is replaced here, so any response,
 * whatever its result, builds the CAD page address and passes it to displayPreview, skipping the
 * base retry loop. Load progress drives the percentage shown, and the view appears once loading
 * reaches 100.
 */
package com.zalreren.previewmudule.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewStatResponse;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BaseUpgradePreviewActivity;

/**
 * 开放的cad预览
 */
public class PreviewCADH5Activity extends BaseUpgradePreviewActivity {
    private WebView webView;

    @Override
    protected void displayPreview(String filePath) {
        super.displayPreview(filePath);
        // The base call shows the icon view and the loading animation before the page starts
        // loading.
        loadPreviewUrl(filePath);
    }

    // 加载预览地址，WebView未创建时先初始化
    private void loadPreviewUrl(String data) {
        if (!TextUtils.isEmpty(data)) {
            // If the WebView doesn't exist yet, init builds it and starts a fresh preview request
            // instead of loading this address.
            if (webView == null) {
                init();
            } else {
                webView.loadUrl(data);
            }
        } else {
            if (webView == null) {
                init();
            } else {
                // An empty address loads the bundled placeholder page.
                webView.loadUrl("file:///android_asset/preview.html");
            }
        }
    }

    private void init() {
        // The layout is added to customView, which ProgressChromeClient makes visible when loading
        // completes.
        View.inflate(this, R.layout.layout_preview_owa_preview, customView);
        this.webView = (WebView) this.findViewById(R.id.webview);
        initWebSettings();
        openUrl();
    }

    @Override
    protected void startPreview() {
        init();
    }

    private void initWebSettings() {
        WebSettings settings = this.webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启硬件加速
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.webView.setWebChromeClient(new ProgressChromeClient());
        this.webView.setWebViewClient(new SslWebViewClient());
    }

    private void openUrl() {
        this.requestPreview();
    }

    @Override
    public void destroy() {
        // Clears history, stored SSL decisions and the cache, including disk files, before
        // destroying the WebView.
        if (webView != null) {
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the base activity's own teardown runs.
        this.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            setLoadingPercent(progress);
            if (progress == 100) {
                customView.setVisibility(View.VISIBLE);
                hideIconView();
            }
        }
    }

    class SslWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewCADH5Activity.this);
            builder.setMessage(R.string.string_ssl_error);
            // The user decides for each error: continue proceeds loading despite the certificate
            // problem, and cancel stops it.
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

    @Override
    protected void handleStatResponse(PreviewStatResponse response, String url) {
        // The encoded status URL becomes the whole query string of the CAD page, for example "a b"
        // is appended as "a+b".
        displayPreview(DynamicUrlConfig.getInstance().getMasterURI() + "/v/preview/static/js/lib/cad/preview_cad_h5.html?" + encodeUrl(url));
    }

}
