/*
 * Previews a PDF either online, through a WebView showing a server-provided preview URL, or
 * offline, by rendering the downloaded file with PDFViewUtils. init chooses: if neither
 * mIsOnlyPreview nor mOpenLocalFile is set it builds the WebView and requests a URL, which returns
 * via displayPreview. Otherwise it inflates the PDF layout and opens the local copy with a page
 * view and a thumbnail grid. init is reached from the base-class callbacks startPreview and
 * onPreviewFileDownloaded, and onDestroy releases whichever of the renderer and the WebView was
 * created.
 */
package com.zalreren.previewmudule.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.lm.artifex.mupdfdemo.OnDocumentBarListener;
import com.lm.artifex.mupdfdemo.PDFViewUtils;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BaseUpgradePreviewActivity;

import java.io.File;

public class PreviewPDFActivity extends BaseUpgradePreviewActivity implements OnDocumentBarListener {
    private ImageView thumbnailsButton;

    private ImageView fullScreenButton;

    private RelativeLayout pdfView;
    private GridView pdfGrid;

    private PDFViewUtils pdfCore;
    private WebView webView;
    /**
     * This and showThumbnails form a toggle: this one shows the thumbnails button and hides
     * full screen, and the other does the reverse.
     */
    private void hideThumbnails() {
        pdfCore.dismissPDFThumbnails();
        thumbnailsButton.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.GONE);
    }


    /**
     * Must run before pdfView and pdfGrid are used in showLocalPdf.
     */
    private void findViews() {
        customView.setVisibility(View.VISIBLE);
        // customView is made visible before inflating, so the local viewer shows without waiting
        // for page progress.
        View.inflate(PreviewPDFActivity.this, R.layout.layout_preview_pdf_preview, customView);
        thumbnailsButton = findViewById(R.id.btn_thumbnails);
        fullScreenButton = findViewById(R.id.btn_full_screen);
        pdfView = findViewById(R.id.pdf_view);
        pdfGrid = findViewById(R.id.pdf_grid);
    }

    /**
     * displayPreview(String) uses webView, so this must have run on the online path before that
     * callback arrives.
     */
    private void initWebView() {
        // Reuses the OWA preview layout just for its webview id.
        View.inflate(PreviewPDFActivity.this, R.layout.layout_preview_owa_preview, customView);
        webView = findViewById(R.id.webview);
        initWebSettings();
    }
    private void initWebSettings() {
        // 基本设置，设置支持的HTML5特性（当然不能缺Javascript）和缩放控件
        WebSettings settings = webView.getSettings();
        // Unlike PreviewOWAActivity, DOM storage and remote debugging are not enabled here.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 声明并实例化自定义的WebChromeClient为WebView设置ChromeClient
        webView.requestFocus();
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new PdfChromeClient());
        // 声明并实例化自定义的WebViewClient为WebView设置WebViewClient
        webView.setWebViewClient(new WebViewClient());
    }

    private void showLocalPdf() {
        findViews();
        pdfCore = new PDFViewUtils();
        // A past version is read from getPastVersionDownloadPosition(pathType, version, path)
        // under the download root. The current version is read from pathType + "/" + path.
        File file = mIsPastVersionPreview ? new File(
                PreferenceStore.getInstance()
                    .getDownloadPosition(ContextBase.userId),
                PreferenceStore.getInstance().getPastVersionDownloadPosition(
                    currentFile.pathType, currentFile.version, currentFile.path))
                : new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), currentFile.pathType + "/" + currentFile.path);
        // The activity is passed twice; it also implements OnDocumentBarListener.
        pdfCore.createUI(pdfView, pdfGrid, file.getAbsolutePath(), PreviewPDFActivity.this,PreviewPDFActivity.this);
        pdfView.setVisibility(View.VISIBLE); //显示pdf文档
        thumbnailsButton.setVisibility(View.VISIBLE);//显示缩略图按钮
        thumbnailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThumbnails();
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideThumbnails();
            }
        });
        pdfGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the page index, then the view returns from
                // thumbnails to the page.
                pdfCore.switchToPage(position);
                 hideThumbnails();
            }
        });
    }

    private void openWebPreview() {
        initWebView();
        openUrl();
    }

    private void showThumbnails() {
        pdfCore.showPDFThumbnails();
        fullScreenButton.setVisibility(View.VISIBLE);
        thumbnailsButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPreviewFileDownloaded() {
        init();
    }

    public void init() {
        // Online preview with sliding back and the float button only when both flags are false;
        // any other combination opens the local file.
        if (!mIsOnlyPreview && !mOpenLocalFile) {
            initSlidingBack();
            floatViewButton.setVisibility(View.VISIBLE);
            openWebPreview();
        } else {
            // Gives the local renderer a white background.
            basePreviewLayout.setBackgroundColor(getResources().getColor(R.color.white));
            showLocalPdf();//本地打开pdf
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pdfCore exists only after the local path has run.
        if (pdfCore != null){
            pdfCore.destroy();
        }
        // webView exists only after the online path has run.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Header and footer bar requests from the PDF renderer are deliberately ignored here.
     */
    @Override
    public void dismissHeaderFooterBar() {

    }

    @Override
    public void showHeaderFooterBar() {

    }

    public void openUrl() {
        requestPreview();
    }

    @Override
    protected void displayPreview(String url) {
        super.displayPreview(url);
        if (!TextUtils.isEmpty(url)) {
            // Appends HttpApi.getClientInfo() to the WebView's current user agent before loading
            // the URL.
            String ua = webView.getSettings().getUserAgentString().concat(HttpApi.getClientInfo());
            webView.getSettings().setUserAgentString(ua);
                webView.loadUrl(url);
        } else {

                // An empty URL loads the bundled preview page instead.
                webView.loadUrl("file:///android_asset/preview.html");

        }
    }

    @Override
    protected void startPreview() {
        // Starting the preview and finishing the download both route into the same init decision.
        init();
    }

    /**
     * 自定义的WebChromeClient，更新加载进度，加载完成后显示预览区域
     */
    class PdfChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 覆写加载进度条事件，设置按百分比随webview网页加载进度加载
            super.onProgressChanged(view, newProgress);
            // Forwards page progress to the base loading indicator; at 100 the preview area is
            // shown and the icon hidden.
            PreviewPDFActivity.this.setLoadingPercent(newProgress);
            if(newProgress == 100)
            {
                PreviewPDFActivity.this.customView.setVisibility(View.VISIBLE);
                hideIconView();
            }
        }
    }
}
