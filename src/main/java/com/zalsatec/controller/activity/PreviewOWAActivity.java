/*
 * Shows a document preview in a WebView by asking the server's preview router for a redirect and
 * loading the redirect target. onCreate inflates the layout, configures the WebView and its tap
 * handling, and, for the three OWA account types checked here, starts a background task that sends
 * the router request with the session cookie and reads the Location header. On the UI thread the
 * result is loaded, wrapped in the server's PDF viewer page for PDFs; when no redirect arrives, a
 * bundled asset page is loaded instead. Files that isPpt accepts also get play and exit buttons
 * that switch between fullscreen landscape and portrait. On start, offline files are compared with
 * their saved edit record so the user is warned about local or remote changes.
 */
package com.zalsatec.controller.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.c.a.CookieHelper;
import com.zalsatec.c.a.RequestDispatcher;
import com.zalsatec.c.b.c.ListFilesRequest;
import com.zalsatec.controller.BasePreviewActivity;
import com.zalsatec.controller.a.FileOpenHelper;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.f.t.PreviewUrlSuffix;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PreviewOWAActivity extends BasePreviewActivity {
    private WebView webView;
    /**
     * Singleton preference store that supplies the account type that gates OWA loading and the
     * local folder that holds offline copies.
     */
    private PreferenceStore serverSettings = PreferenceStore.getInstance();
    private TextView overPptButton;
    private ImageView playPptButton;
    /**
     * Set on ACTION_DOWN together with touchDownX and touchDownY, and read on ACTION_UP to decide
     * whether the gesture was a tap.
     */
    long touchDownTime = 0;
    private int touchDownX, touchDownY;
    /**
     * Flipped on each detected tap to choose between toggleBars and showBarsAnimated; the
     * presentation buttons leave it unchanged.
     */
    private boolean barsVisible = false;

    /**
     * Inflates the preview layout into customViewContainer and looks up webView, so it must run
     * before hideTitleAndBottomBars and initBottomBars, which both use webView. It is called once,
     * from onCreate.
     */
    private void hideDownloadingLayout() {
        View.inflate(this, R.layout.layout_preview_owa, customViewContainer);
        customViewContainer.setVisibility(View.VISIBLE);
        hideIconView();

        webView = (WebView) findViewById(R.id.webview);

        // Only presentation files get the play and exit buttons; for other types both fields stay
        // null.
        if (isFormatSupported()) {
            playPptButton = (ImageView) findViewById(R.id.play_ppt);
            overPptButton = (TextView) findViewById(R.id.over_ppt);

            playPptButton.setVisibility(View.VISIBLE);

            // Both listeners capture this same attributes object and set or clear FLAG_FULLSCREEN
            // on it before reapplying it, so the two buttons switch one shared window state.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            playPptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enters presentation mode: fullscreen, layout allowed past the screen limits,
                    // landscape orientation, and the exit button shown in place of the play
                    // button.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    toggleBars();

                    playPptButton.setVisibility(View.GONE);
                    overPptButton.setVisibility(View.VISIBLE);
                }
            });

            overPptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaves presentation mode by undoing each step of the play handler and
                    // returning to portrait.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showBarsAnimated();

                    playPptButton.setVisibility(View.VISIBLE);
                    overPptButton.setVisibility(View.GONE);
                }
            });

        }

        hideTitleAndBottomBars();

        // Only these three account type strings start loading the preview; any other account type
        // shows the OWA error.
        if (serverSettings.getAccountType().equals("owa") ||
                serverSettings.getAccountType().equals("lenovoDocs_owa") ||
                serverSettings.getAccountType().equals("sharepoint_owa")) {
            initBottomBars();
        } else {
            showOwaError();
        }
    }

    /**
     * True only when FileTypeUtils.isPpt accepts the file name. It drives both the portrait lock
     * in onCreate and the presentation buttons.
     */
    private boolean isFormatSupported() {
        return FileTypeUtils.isPpt(fileEntity.fileName);
    }

    /**
     * Runs on initBottomBars' background thread. It sends a GET with the session cookie to the
     * router URL plus PreviewUrlSuffix and returns the Location header only when the server
     * answers 302. Any other status gives null, and IO errors propagate to the caller, which logs
     * them and treats the result as null.
     */
    private String initDownloadingViews() throws IOException {
        URL url = new URL(isPreviewable().concat(PreviewUrlSuffix.build()));
        // setFollowRedirects is a static HttpURLConnection default, so this changes it for every
        // later connection in the process. setInstanceFollowRedirects below turns redirects off
        // for this connection too, so the 302 is seen rather than followed.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            // Ten-second connect and read timeouts bound how long the preview waits on a slow
            // server before falling back to the asset page.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.addRequestProperty("Cookie", CookieHelper.getCookieHeader());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                return conn.getHeaderField("Location");
            }

            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Cancels the load on any SSL error, so a page whose certificate fails verification is never
     * shown.
     */
    static class PreviewWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Do not load pages whose certificate could not be verified
            handler.cancel();
        }
    }

    /**
     * Sets up webView for zoomable, JavaScript-enabled viewing without DOM storage or file access,
     * and installs the tap detector. It must run after webView is found and before initBottomBars
     * loads a URL.
     */
    private void hideTitleAndBottomBars() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webView.requestFocus();

        // For file types that needsDesktopAgent accepts, this sets a wide viewport and a desktop
        // browser user-agent so the server renders its desktop page.
        if (FileTypeUtils.needsDesktopAgent(fileEntity.fileName)) {
            webSettings.setUseWideViewPort(true);
            webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36");
        }

        webView.setWebChromeClient(new WebChromeClient());
        // The anonymous subclass keeps PreviewWebViewClient's SSL cancel. Its URL override defers
        // to the default, so link navigation is left to the WebView.
        webView.setWebViewClient(new PreviewWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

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
                        // A tap is under 5 px horizontal, under 50 px vertical and under 500 ms.
                        // Example: down at (100,200) and up at (103,240) after 300 ms gives 3, 40
                        // and 300, so it counts; a 6 px sideways move would not.
                        if (Math.abs(moveX) < 5 && Math.abs(moveY) < 50 && touchDuration < 500) {
                            if (barsVisible) {
                                toggleBars();
                            } else {
                                showBarsAnimated();
                            }
                            barsVisible = !barsVisible;
                        }
                }
                // Returning false lets the WebView still receive the same events for scrolling and
                // zooming.
                return false;
            }
        });


    }

    /**
     * Resolves the preview URL off the main thread and then loads it. It is called from
     * hideDownloadingLayout and again after onPreviewUpdated refreshes fileEntity.
     */
    private void initBottomBars() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... p) {
                try {
                    return initDownloadingViews();
                } catch (Exception e) {
                    // Any exception, including a timeout, is logged and turned into null, so
                    // onPostExecute falls back to the asset page.
                    Log.e("LenovoBox", e.getMessage(), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Null or empty means no 302 redirect was received.
                if (!TextUtils.isEmpty(result)) {
                    // A PDF is opened through the server's viewer.html, and the redirect target is
                    // appended URL-encoded after ?file=.
                    if (FileTypeUtils.isPdf(fileEntity.fileName)) {
                        result = DynamicUrlConfig.getInstance().getWebRoot() +
                                "/js/module/pdfPlugin/generic/web/viewer.html" +
                                "?file=" + Uri.encode(result) + "&user_type=mobile&" + CookieHelper.getMobileParams();
                        Log.e("PDFPreview", "PDF preview url: " + result);
                    }

                    // The session cookie is put in the WebView cookie store for the target URL so
                    // the page request carries it. A failure here is only printed, and loading
                    // still goes ahead.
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
                    // Bundled fallback page shown when the router gave no redirect or the request
                    // failed.
                    webView.loadUrl("file:///android_asset/preview.html");
                }
            }
        }.execute();
    }

    /**
     * Builds the preview router URL from fileEntity. The file name goes through StringUtils.encode
     * twice, while pathType, prefixNeid, revision and neid are appended as they stand.
     */
    private String isPreviewable() {

        String url = DynamicUrlConfig.getInstance().getServerUrl() + "/preview_router?type=doc&root=databox" +
                "&path=/" + StringUtils.encode(StringUtils.encode(fileEntity.fileName)) +
                "&path_type=" + fileEntity.pathType +
                "&prefix_neid=" + fileEntity.prefixNeid +
                "&rev=" + fileEntity.revision +
                "&neid=" + fileEntity.neid;
        return url;
    }

    @Override
    protected void onPreviewUpdated() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().showToast(R.string.update_cloud_success, Toast.LENGTH_LONG);
                updateCollectionIcon(true);
            }
        });

        RequestDispatcher.send(new ListFilesRequest(fileEntity, 0, 0, "", "", false,
                new ListFilesRequest.ListFilesCallback() {

            @Override
            public void onResult(int code, List<FileEntity> fileList) {
                if (code == 200) {
                    // Replacing fileEntity matters because isPreviewable reads its revision and
                    // neid when it builds the reload URL.
                    fileEntity = fileList.get(0);
                    fileEntity.refreshState();

                    if (serverSettings.getAccountType().equals("owa") ||
                            serverSettings.getAccountType().equals("lenovoDocs_owa") ||
                            serverSettings.getAccountType().equals("sharepoint_owa")) {
                        initBottomBars();
                    }
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFormatSupported()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        hideDownloadingLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearWebView destroys webView, so nothing may use the WebView after this point.
        clearWebView();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView suspends and restarts processing such as
        // animations along with the activity; webView is already set by onCreate.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Past-version previews skip the offline change check.
        if (!isPastVersion) {
            updateBottomBarVisibility2();
        }
    }

    @Override
    public void showMessage(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setMessage(msg);
            }
        });
    }

    /**
     * For offline files, prepares a local copy when the type needs one, then compares hashes
     * through checkLocalFileChanged.
     */
    private void updateBottomBarVisibility2() {
        if (fileEntity.isOffline()) {
            if (FileTypeUtils.needsLocalCopy(fileEntity.fileName)) {
                FileOpenHelper.prepareFile(fileEntity);
            }
            checkLocalFileChanged(fileEntity);
        }
    }

    /**
     * Compares three hashes: the one stored in the edit record at last sync, the server's
     * remoteHash, and a fresh hash of the local file. If the record differs from the server but
     * matches the file, only the server changed. If the file matches the server, the record is
     * updated silently. If all three differ, both sides changed. If the record matches the server
     * but not the file, only the local copy changed. Every case except the silent update opens
     * optionsDialog with the matching message.
     */
    public void checkLocalFileChanged(FileEntity remote) {
        EditData local = EditData.find(remote.fileName, remote.pathType, remote.neid);
        File localFile = new File(serverSettings.getLocalPath(AppContext.context), remote.pathType + remote.fileName);

        // When the local copy is gone, a leftover valid edit record is deleted so it cannot
        // trigger prompts later.
        if (!localFile.exists()) {
            if (local != null && local.isValid()) {
                local.delete();
            }
        } else if (local != null && local.isValid()) {
            String localHash = FileHashUtils.computeHash(localFile);
            if (!local.localHash.equals(remote.remoteHash)) {
                String tip;
                if (local.localHash.equals(localHash)) {
                    tip = getResources().getString(R.string.remote_file_changed);
                } else if (remote.remoteHash.equals(localHash)) {
                    local.localHash = localHash;
                    local.save();
                    return;
                } else {
                    tip = getResources().getString(R.string.local_remote_changed);
                }

                optionsDialog.show(remote.getPath(),
                        remote.isOffline(),
                        tip,
                        remote.fileName,
                        remote.pathType);
            } else if (!local.localHash.equals(localHash)) {
                String tip = getResources().getString(R.string.local_file_changed);
                optionsDialog.show(remote.getPath(),
                        remote.isOffline(),
                        tip,
                        remote.fileName,
                        remote.pathType);
            }
        }
    }

    /**
     * Clears history, SSL choices and the cache including disk files, then destroys the WebView,
     * after which it must not be used.
     */
    public void clearWebView() {
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }
}
