/*
 * Shows a shared link in a WebView, taking the URL, date, sender, file name, password and token
 * from intent extras. Before loading, it writes cookies for the link URL. A logged-in user's
 * cookies carry the role, login flag, session and account name, and in both branches the file
 * password and token are added when present. Guests also get the link recorded as a recent file.
 * LinkWebViewClient keeps same-host navigation inside the view, and the page calls back into the
 * app through the BoxMessage bridge to download, go to login or open a folder.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowLinkActivity extends Activity {
    private WebView webView;
    private String linkUrl;
    private String linkDate;
    private String linkPerson;
    private String fileName;
    private String filePassword;
    private String linkToken;
    private PreferenceStore userPrefs;

    /**
     * Compares the host of the requested URL with the host of the page now shown. For example, on
     * a.example a link to a.example/x stays in the view, while b.example goes to an ACTION_VIEW
     * intent. A missing handler is ignored, and true is returned either way, so the WebView never
     * navigates on its own.
     */
    static class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String currentUrl = view.getUrl();
            // With no current page the host is null, and only a URL that also has no host then
            // counts as the same site.
            String currentHost = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
            if (!TextUtils.equals(Uri.parse(url).getHost(), currentHost)) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
            // 同一站点跳转后的页面继续显示在当前的webview
            view.loadUrl(url);
            // return true :webview可以处理，false:webview无法处理 交给手机系统处理
            return true;
        }

        /**
         * 证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler, SslError SslError) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_webview);
        // These extra keys are reused by deliveryGotoAuth, which passes the same values on under
        // identical names.
        linkUrl = getIntent().getStringExtra("box_intent_link_save");
        linkDate = getIntent().getStringExtra("box_intent_link_date");
        linkPerson = getIntent().getStringExtra("box_intent_link_persion");
        fileName = getIntent().getStringExtra("box_intent_link_filename");
        filePassword = getIntent().getStringExtra(
                "box_intent_link_file_password");
        linkToken = getIntent().getStringExtra("box_intent_link_token");
        webView = (WebView) findViewById(R.id.webview);
        TextView titleTextView = (TextView) findViewById(R.id.activity_title);
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        titleTextView.setText(R.string.title_show_link_activity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A throwaway WebView supplies the default user agent, and the client info from HttpApi is
        // appended to it.
        webSettings.setUserAgentString(new WebView(ShowLinkActivity.this)
                .getSettings().getUserAgentString() + HttpApi.getClientInfo());
        // Remote debugging of page content is turned on only for debuggable builds on KitKat or
        // later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.clearCache(false);
        // Page scripts reach the JsInterface methods through the global name BoxMessage.
        webView.addJavascriptInterface(new JsInterface(), "BoxMessage");
        webView.setWebViewClient(new LinkWebViewClient());
        // 设置webview
        webView.setWebChromeClient(new WebChromeClient());

        // Cookies are set before loadUrl below so that the first request already carries them.
        if (ContextBase.isLogin) {
            this.userPrefs = PreferenceStore.getInstance();
            CookieManager.getInstance().setCookie(linkUrl,
                    "user_role=" + this.userPrefs.getUserRole() + ";path=/");
            CookieManager.getInstance().setCookie(linkUrl,
                    "is_login=true;path=/");
            CookieManager.getInstance().setCookie(linkUrl,
                    SessionManager.getSessionCookie() + ";path=/");

            // The file password is sent whenever the extra exists, even if it is empty, while the
            // token is skipped when empty.
            if (filePassword != null) {
                CookieManager.getInstance().setCookie(linkUrl,
                        "link-file-password=" + filePassword + ";path=/");
            }

            if (!TextUtils.isEmpty(linkToken)) {
                CookieManager.getInstance().setCookie(linkUrl,
                        "linkToken=" + linkToken + ";path=/");
            }

            // The account cookie holds the auth login name for auth logins and the stored domain
            // otherwise, the latter only when a password is also stored.
            if (ContextBase.getInstance().isAuthLogin()) {
                if (!TextUtils.isEmpty(ContextBase.getInstance()
                        .getAuthLoginName())) {
                    CookieManager.getInstance().setCookie(
                            linkUrl,
                            "smartShareAccount="
                                    + ContextBase.getInstance()
                                    .getAuthLoginName() + ";path=/");
                }
            } else {
                if (!TextUtils.isEmpty(userPrefs.getDomain())
                        && !TextUtils.isEmpty(userPrefs.getPasswd())) {
                    CookieManager.getInstance().setCookie(linkUrl,
                            "smartShareAccount=" + userPrefs.getDomain()
                                    + ";path=/");
                }
            }

            // 手动flush到内核
            SessionManager.flushCookies();
        } else {

            this.userPrefs = PreferenceStore.getInstance();

            if (filePassword != null) {
                CookieManager.getInstance().setCookie(linkUrl,
                        "link-file-password=" + filePassword + ";path=/");
            }

            if (!TextUtils.isEmpty(linkToken)) {
                CookieManager.getInstance().setCookie(linkUrl,
                        "linkToken=" + linkToken + ";path=/");
            }

            // 手动flush到内核
            SessionManager.flushCookies();

            // Only guests reach here; a failure while recording the recent entry is swallowed so
            // the page still loads.
            try {
                saveRecentFile();
            } catch (Exception e) {
            }
        }

        webView.loadUrl(linkUrl);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setDownloadListener();
    }

    /**
     * Download handling is set up through ActivityLauncher.invokeMethod with this activity, the
     * method name and an empty argument array, not by a direct call.
     */
    public void setDownloadListener() {
        ActivityLauncher.invokeMethod(this, "setDownloadListener", new Object[0]);
    }

    public void setDownloadListenerpublic() {
    }

    /**
     * Hands every download URL from the page to an external ACTION_VIEW handler instead of
     * downloading inside the app.
     */
    public void setDownloadListenerprivate60() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Page JavaScript invokes these methods on a WebView background thread, not on the UI thread.
     */
    private class JsInterface {
        /**
         * 文件下载
         */
        @JavascriptInterface
        public void deliveryFileDownload(String fileString) {
            // The log event is sent before parsing, so it is recorded even when the JSON is
            // malformed; parse errors are only printed.
            SaharaLogger.sendLogLinkToApp("download_link");

            try {
                JSONObject jsonObject = new JSONObject(fileString);
                downloadFile(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 批量文件下载
         */
        @JavascriptInterface
        public void deliveryMultiFileDownload(String fileString) {
            SaharaLogger.sendLogLinkToApp("download_link");

            try {
                JSONArray jsonArray = new JSONArray(fileString);
                // Each array element is a file object, handled the same way as a single download.
                downloadFiles(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void deliveryGotoAuth() {
            // When the session has expired, the app logs out and restarts from AppStart. Otherwise
            // the link details go to the auth screen under their original extra keys.
            if (ContextBase.mIsSessionOut) {
                AppContext.getInstance().sessionOutLogout();
                startActivity(new Intent(ShowLinkActivity.this, AppStart.class));
                finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("box_intent_link_save", linkUrl);
                bundle.putString("box_intent_link_date", linkDate);
                bundle.putString("box_intent_link_persion", linkPerson);
                if (fileName != null) {
                    bundle.putString("box_intent_link_filename", fileName);
                }

                if (filePassword != null) {
                    bundle.putString("box_intent_link_file_password",
                            filePassword);
                }

                // The token is checked here with StringUtils.isEmpty, while the file name and
                // password are passed whenever they are non-null.
                if (!StringUtils.isEmpty(linkToken)) {
                    bundle.putString("box_intent_link_token", linkToken);
                }
                ActivityLauncher.openAuthWithBundle(ShowLinkActivity.this,
                        bundle);
            }
        }

        @JavascriptInterface
        public void deliveryGotoFolder(String fileString) {
            try {
                JSONObject fileObject = new JSONObject(fileString);
                // optString yields an empty string for missing keys, so a payload without path or
                // pathType still opens MainActivity, with empty values.
                String path = fileObject.optString("path");
                String pathType = fileObject.optString("pathType");
                Intent intent = new Intent(ShowLinkActivity.this,
                        MainActivity.class);
                FileEntity fileEntity = new FileEntity();
                fileEntity.pathType = pathType;
                fileEntity.path = path;
                // MainActivity receives the target folder as a FileEntity under location_folder,
                // and this screen closes.
                intent.putExtra("location_folder", fileEntity);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadFiles(JSONArray files) {
        int filesLength = files.length();
        // Elements are handled independently: one that cannot be read as an object is logged and
        // skipped, and the loop continues.
        for (int i = 0; i < filesLength; i++) {
            try {
                JSONObject file = files.getJSONObject(i);
                downloadFile(file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadFile(JSONObject file) {
        // A new FileOperationHelper is made for each file and given the raw JSON object.
        FileOperationHelper opt = new FileOperationHelper(ShowLinkActivity.this);
        opt.downloadFile(file);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, and the activity closes only when that history is
        // empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears history, SSL choices and the cache including disk files, detaches child views and
        // destroys the WebView.
        super.onDestroy();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    private void saveRecentFile() {
        // Records the link as a recently browsed entry. The path is the link URL, the type and
        // browse flags are 1, and the date is the current time in whole seconds, so 12345678 ms
        // becomes "12345" before formatting.
        final Favorite fileEntity = new Favorite();
        fileEntity.name = fileName;
        fileEntity.path = linkUrl;
        fileEntity.recentFileType = 1;
        fileEntity.recentBrowse = 1;
        fileEntity.uid = ContextBase.userId;

        fileEntity.recentLinkPersion = linkPerson;
        fileEntity.recentLinkDate = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
        Favorite.addRecentToLocalDatabase(fileEntity);
    }
}
