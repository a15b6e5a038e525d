/*
 * Shows the OAuth login page named in the OAUTH_LOGIN_CONFIG extra inside a WebView and completes
 * login when that page calls back through JavaScript. onCreate seeds cookies for the master URI
 * and then loads loginUrl; links keep opening in the same view, and onPageStarted records the
 * current URL. The page calls ThirdLoginSuccess on the "BoxMessage" object. If the current page's
 * host matches the master URI or loginUrl, the session is stored and checkSession runs; a
 * successful check opens the main screen, calls setLoginResult and finishes.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DoubleClickUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginWebPrivateActivity extends BaseActivity {
    public final static String OAUTH_LOGIN_CONFIG = "oauth_login_config";

    private WebView webView;
    private TextView titleView;
    private View backView;
    /**
     * Stays empty unless readLoginUrl finds the extra; hasHost never matches an empty URL.
     */
    protected String loginUrl = "";
    private LoginPresenter2 authModel;
    /**
     * Written by onPageStarted on the UI thread and read by the JavaScript bridge, which WebView
     * calls on a different thread, hence volatile.
     */
    private volatile String currentPageUrl;

    private boolean isLoginHost(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return hasHost(DynamicUrlConfig.getInstance().getMasterURI(), host) || hasHost(loginUrl, host);
    }

    /**
     * A null or empty url, or one that parses without a host, never matches.
     */
    private static boolean hasHost(String url, String host) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        return urlHost != null && urlHost.equalsIgnoreCase(host);
    }

    /**
     * 同步一下cookie
     */
    public static void synchronousWebCookies(Context context, String url) {
        // Clears every stored WebView cookie, then sets five cookies for url: the language cookie,
        // UUID, DEVICE_NAME, S and the session cookie. Nothing happens when url is empty.
        if(!TextUtils.isEmpty(url)) {
            List<String> cookies = new ArrayList<String>();
            cookies.add(HttpApi.getLanguage());
            cookies.add("UUID="+ PreferenceStore.getInstance().getAndroidId());
            cookies.add("DEVICE_NAME="+Build.MODEL);
            cookies.add("S="+ PreferenceStore.getInstance().getHttpParamS());
            cookies.add(HttpApi.getSessionCookie());

            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Clearing first means no cookie from an earlier session is left beside the new
            // values.
            cookieManager.removeSessionCookie();// 移除
            cookieManager.removeAllCookie();
            for(String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    protected void readLoginUrl() {
        // Without the extra, loginUrl keeps its empty value.
        if(getIntent().hasExtra(OAUTH_LOGIN_CONFIG)){
            this.loginUrl = getIntent().getStringExtra(OAUTH_LOGIN_CONFIG);
        }
    }

    @Override
    @SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sso_login_web);

        webView = (WebView) findViewById(R.id.user_login_webview);
        titleView = (TextView) findViewById(R.id.title_sso_server_setting);
        backView = findViewById(R.id.back);
        readLoginUrl();
        authModel = new LoginPresenter2();
        WebSettings setting = webView.getSettings();
        //缩放设置
        setting.setSupportZoom(true);//设置可以支持缩放
        setting.setBuiltInZoomControls(true);//设置是否开启缩放工具，如果设置为false，则不能缩放
        setting.setDisplayZoomControls(false);//设置缩放工具是否可见，可见则会有两个图标
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        // JavaScript is enabled for the bridge, while local file access stays off.
        setting.setAllowFileAccess(false);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setUserAgentString(HttpApi.getClientInfo());

        // Page script reaches JsBridge as BoxMessage, e.g. BoxMessage.ThirdLoginSuccess(jsonText).
        webView.addJavascriptInterface(new JsBridge() ,"BoxMessage");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

          // Any SSL error cancels the load instead of proceeding.
          public void onReceivedSslError(WebView view,
              SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
          }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before loading starts, so ThirdLoginSuccess checks the host of the page
                // currently being shown.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

          //设置点击webView中的链接在webView中展示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this WebView whatever its host; isLoginHost is the check
                // that decides whether a page's login call is accepted.
                view.loadUrl(url);
                return true;
            }
        });

        // Cookies are seeded for the master URI, not for loginUrl.
        synchronousWebCookies(this, DynamicUrlConfig.getInstance().getMasterURI());
        Logger.log("ThirdLogin url=",loginUrl);
        webView.loadUrl(loginUrl);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that DoubleClickUtils flags for the 1500 interval are dropped, so the
                // settings screen is not opened twice.
                if(DoubleClickUtils.isDoubleClick(v, 1500)){
                    return;
                }

                Intent intent = new Intent(ThirdLoginWebPrivateActivity.this, PrivateServerSettingsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hook run after a successful login, after the main screen opens and before finish; empty
     * here, and OauthLoginWebActivity overrides it to set a result code.
     */
    protected void setLoginResult() {

    }


    class JsBridge {
        @JavascriptInterface
        public void ThirdLoginSuccess(String status) {
            if (!isLoginHost(currentPageUrl)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(status);
                String session = object.optString("session");
                String S = object.optString("s");
                if(TextUtils.isEmpty(S)) {
                    S = object.optString("S");
                }
                PreferenceStore.getInstance().setHttpParamS(S);
                // The same session string goes to SessionManager, HttpApi and PreferenceStore
                // before checkSession runs.
                SessionManager.setSession(SessionManager.createSession(session), session);

                HttpApi.setSessionId(session);
                PreferenceStore.getInstance().setSessionId(session);

                // The listener is set before checkSession so the success callback is in place.
                // onLoginSucceeded is the only one that acts.
                authModel.setView(new LoginActionListener() {
                    @Override
                    public void onAgentOutOfDate() {

                    }

                    @Override
                    public void onLoginSucceeded() {
                        Logger.log("ThirdLogin", "onAuthSucceeded");
                        // The main screen opens first, then setLoginResult runs, so a subclass's
                        // result code is set before finish.
                        ActivityLauncher.openMain(ThirdLoginWebPrivateActivity.this);
                        setLoginResult();
                        finish();
                    }

                    @Override
                    public void onNeedBind(String message) {

                    }

                    @Override
                    public void onDismissProgress() {

                    }

                    @Override
                    public void onAutoLoginDenied() {

                    }

                    @Override
                    public void onInvalidAccount() {

                    }

                    @Override
                    public void onSecondAuth(String tfaId, String mobile) {

                    }

                    @Override
                    public void onCaptchaRequired(String token, String username, String password) {

                    }

                    @Override
                    public void onCheckEmail() {

                    }

                    @Override
                    public void onDeviceBindForbidden() {

                    }

                    @Override
                    public void onResetPassword(String token) {

                    }
                });

                authModel.checkSession();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
