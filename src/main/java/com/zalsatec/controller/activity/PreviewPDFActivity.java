/*
 * Shows a PDF either in a WebView pointed at the server's PDF viewer or in a native pdfView that
 * renders a locally stored copy. The base-class callbacks onPreviewReady and onPreviewFailed both
 * call updateBottomBarVisibility. That method picks the web path only when online PDF preview is
 * enabled, the file is not offline and isCached() is true; otherwise it renders the local file.
 * The web path builds and configures a WebView, builds the URL in a background task and loads it
 * with the session cookie. The native path wires the thumbnail and fullscreen buttons to the view,
 * and onDestroy releases whichever of the two was created.
 */
package com.zalsatec.controller.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.c.a.CookieHelper;
import com.zalsatec.controller.BasePreviewActivity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.f.t.PreviewUrlSuffix;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.lm.artifex.mupdfdemo.MuPdfView;
import com.lm.artifex.mupdfdemo.PdfControlsListener;

import java.io.File;

public class PreviewPDFActivity extends BasePreviewActivity implements PdfControlsListener {

    /**
     * This field, thumbnailGrid and the two buttons come from layout_preview_pdf and are set only
     * on the native path.
     */
    private RelativeLayout pdfContainer;
    private GridView thumbnailGrid;
    private ImageView contentViewsButton;
    private ImageView fullScreenButton;
    /**
     * Created only on the native path and null otherwise, which onDestroy checks.
     */
    private MuPdfView pdfView;

    /**
     * Shows customViewContainer and inflates the native layout into it; this must come before the
     * findViewById calls and pdfView.setup.
     */
    private void hideDownloadingLayout() {
        customViewContainer.setVisibility(View.VISIBLE);
        View.inflate(this, R.layout.layout_preview_pdf, customViewContainer);
        contentViewsButton = (ImageView) findViewById(R.id.btn_thumbnails);
        fullScreenButton = (ImageView) findViewById(R.id.btn_full_screen);
        pdfContainer = (RelativeLayout) findViewById(R.id.pdf_view);
        thumbnailGrid = (GridView) findViewById(R.id.pdf_grid);
    }

    private WebView webView;

    /**
     * Web path only: inflates the WebView layout and configures it. On the native path webView
     * stays null.
     */
    private void hideTitleAndBottomBars() {
        View.inflate(this, R.layout.layout_preview_owa, customViewContainer);
        webView = (WebView) findViewById(R.id.webview);
        initAnimations();
    }

    /**
     * Reports load progress; at 100 the container is shown and the icon hidden, so the web page
     * appears only once it has fully loaded.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setLoadingPercent(newProgress);
            if (newProgress == 100) {
                customViewContainer.setVisibility(View.VISIBLE);
                hideIconView();
            }
        }
    }

    private int touchDownX;
    private int touchDownY;
    long touchDownTime = 0;

    private boolean barsVisible = false;
    /**
     * Sets up a non-zoomable, JavaScript-enabled WebView without DOM storage or file access, using
     * the progress client and a plain WebViewClient, and installs tap detection.
     */
    private void initAnimations() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webView.requestFocus();

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) ev.getRawX();
                        touchDownY = (int) ev.getRawY();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long now = System.currentTimeMillis();
                        int touchUpX = (int) ev.getRawX();
                        int touchUpY = (int) ev.getRawY();
                        int moveX = touchUpX - touchDownX;
                        int moveY = touchUpY - touchDownY;
                        long touchDuration = now - touchDownTime;
                        // A tap here must stay under 5 px on both axes and last under 500 ms.
                        // Example: a move of (3,6) in 200 ms fails because 6 is not below 5.
                        if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5 && touchDuration < 500) {
                            if (barsVisible) {
                                toggleBars();
                            } else {
                                showBarsAnimated();
                            }
                            barsVisible = !barsVisible;
                        }
                }
                // Returning false leaves the events to the WebView for scrolling.
                return false;
            }
        });


    }

    /**
     * Native path. It picks the local file: for a past version, the name from
     * getPastVersionFileName; otherwise pathType plus fileName in the local folder. It then sets
     * up pdfView and the buttons.
     */
    private void initDownloadingViews() {
        hideDownloadingLayout();
        pdfView = new MuPdfView();
        File pdfFile;
        if (isPastVersion) {
            pdfFile = new File(
                    PreferenceStore.getInstance().getLocalPath(AppContext.context),
                    PreferenceStore.getInstance().getPastVersionFileName(fileEntity.pathType, fileEntity.parentNeid, fileEntity.fileName));
        } else {
            pdfFile = new File(
                    PreferenceStore.getInstance().getLocalPath(AppContext.context),
                    fileEntity.pathType + fileEntity.fileName);
        }

        // The activity is passed for both trailing arguments; as a PdfControlsListener it supplies
        // onHideBars and onShowBars.
        pdfView.setup(pdfContainer, thumbnailGrid, pdfFile.getAbsolutePath(), this, this);
        pdfContainer.setVisibility(View.VISIBLE);
        contentViewsButton.setVisibility(View.VISIBLE);
        contentViewsButton.setOnClickListener(new View.OnClickListener() {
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

        // Choosing a thumbnail jumps to that page index and returns to the page view.
        thumbnailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pdfView .showPage(position);
                hideThumbnails();
            }
        });
    }

    /**
     * Order matters: webView must exist before readIntentExtras' onPostExecute loads a URL into
     * it.
     */
    private void initBottomBars() {
        hideTitleAndBottomBars();
        readIntentExtras();
    }

    /**
     * Builds the URL plus PreviewUrlSuffix on a background thread. On an exception the result is
     * null and the asset page loads; otherwise the session cookie is set for the URL before
     * loading.
     */
    private void readIntentExtras() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... p) {
                try {
                    return buildUrl().concat(PreviewUrlSuffix.build());
                } catch (Exception e) {
                    Log.e("LenovoBox", e.getMessage(), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.setCookie(result, CookieHelper.getCookie());
                        cookieManager.acceptCookie();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    webView.loadUrl(result);
                } else {
                    webView.loadUrl("file:///android_asset/preview.html");
                }
            }
        }.execute();
    }

    /**
     * These two callbacks forward the viewer's bar requests to the base class's bar methods.
     */
    @Override
    public void onHideBars() {
        toggleBars();
    }

    @Override
    public void onShowBars() {
        showBarsAnimated();
    }

    /**
     * showThumbnails and hideThumbnails keep exactly one of the two buttons visible at a time.
     */
    private void showThumbnails() {
        pdfView.showThumbnails();
        fullScreenButton.setVisibility(View.VISIBLE);
        contentViewsButton.setVisibility(View.GONE);
    }

    private void hideThumbnails() {
        pdfView.hideThumbnails();
        contentViewsButton.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.GONE);
    }

    private void updateBottomBarVisibility() {
        if (AppConfig.onlinePdfPreview && !fileEntity.isOffline() && fileEntity.isCached()) {
            initBottomBars();
        } else {
            initDownloadingViews();
        }
    }

    @Override
    protected void onPreviewReady() {
        updateBottomBarVisibility();
    }

    @Override
    protected void onPreviewFailed() {
        updateBottomBarVisibility();
    }

    /**
     * Builds both the direct preview router URL and a viewer.html URL that carries the same router
     * URL, encoded once more, in its file parameter; useDirectUrl decides which is returned.
     * Example: the ordinary edition gives webRoot +
     * "/js/module/pdfPlugin/generic/web/viewer.html?file=" + the encoded router URL, and the
     * resource edition puts "resource" in place of "js/module".
     */
    private String buildUrl() {
        String folderPrefix = "js/module";
        if (PreferenceStore.getInstance().isResourceEdition()) {
            folderPrefix = "resource";
        }
        String url = DynamicUrlConfig.getInstance().getServerUrl() + "/preview_router?type=doc&root=databox" +
                "&path=/" + StringUtils.encode(fileEntity.fileName) +
                "&path_type=" + fileEntity.pathType +
                "&prefix_neid=" + fileEntity.prefixNeid +
                "&rev=" + fileEntity.revision +
                "&neid=" + fileEntity.neid +
                "&user_type=mobile&" +
                CookieHelper.getMobileParams();
        Log.e("PDFPreview", "PDF preview url: " + url);
        String directUrl = url;
        url = DynamicUrlConfig.getInstance().getWebRoot() +
                "/" + folderPrefix + "/pdfPlugin/generic/web/viewer.html" +
                "?file=" + StringUtils.encode(DynamicUrlConfig.getInstance().getServerUrl() + "/preview_router?type=doc&root=databox" +
                "&path=/" + StringUtils.encode(fileEntity.fileName) +
                "&path_type=" + fileEntity.pathType +
                "&prefix_neid=" + fileEntity.prefixNeid +
                "&rev=" + fileEntity.revision +
                "&neid=" + fileEntity.neid +
                "&user_type=mobile&" +
                CookieHelper.getMobileParams());
        Log.e("PDFPreview", "PDF preview url: " + url);
        if (PreferenceStore.getInstance().useDirectUrl()) {
            return directUrl;
        }
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks are needed because only one of the two display paths runs.
        if (pdfView != null) {
            pdfView.release();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}
