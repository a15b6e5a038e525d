/*
 * Shows the enterprise single sign-on page in a WebView and finishes login when the page reports
 * success through a JavaScript bridge. onCreate loads the SSO URL and login type from
 * DynamicUrlConfig, and the WebViewClient records each page URL as it starts loading.
 * JsBridge.ThirdLoginSuccess accepts a call only when that URL's host matches the SSO or master
 * URI host. It then stores the session and asks LoginPresenter to restore it, opening the main
 * screen on success. With type "sso_redirect" the back button is hidden and hardware back needs
 * two presses within two seconds to exit the app.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.login.LoginPresenter;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.ActivityStackManager;
import com.zalsatec.baselibrary.util.DoubleClickUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginWebActivity extends BaseActivity {
    /**
     * 显示网页的控件
     */
    private WebView webView;
    /**
     * 设置按钮
     */
    private TextView serverSettingTitle;
    /**
     * 返回按钮
     */
    private View backButton;
    private LoginPresenter ssoLogin;
    String ssoUrl = "";
    private String ssoLoginType = "";
    private boolean exitPending = false;
    private volatile String currentPageUrl;

    private boolean isSsoOrigin(String url) {
        if (url == null || ssoUrl == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(ssoUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(DynamicUrlConfig.getInstance().getMasterURI()).getHost()));
    }

    private void exitOnSecondBack() {
        // The first press shows the toast and opens a two-second window, which a background Timer
        // closes by clearing the flag. A second press inside that window exits the app.
        if (!exitPending) {//两秒内再次按返回键才退出
            String exitMsg = getString(R.string.again_leave, getString(R.string.app_name));
            exitPending = true;
            Toast.makeText(this, exitMsg, Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {//退出应用
            ActivityStackManager.getInstance().exitApp((Context) ThirdLoginWebActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Any login type other than exactly "sso_redirect" keeps the default back behaviour.
        if (!ssoLoginType.equals("sso_redirect")) {
            super.onBackPressed();
        } else {
            exitOnSecondBack();
        }

    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login_web);
        webView = findViewById(R.id.user_login_webview);
        serverSettingTitle = findViewById(R.id.title_sso_server_setting);
        backButton = findViewById(R.id.back);

        //获取sso登录的url 和LoginType
        ssoUrl = DynamicUrlConfig.getInstance().getEnterpriseSsoUrl();
        ssoLoginType = DynamicUrlConfig.getInstance().getEnterpriseSsoLoginType();

        //初始化LoginPresenter
        ssoLogin = new LoginPresenter();

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        // JavaScript must be on for the page to call the BoxMessage bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 设置UA
        webSettings.setUserAgentString(HttpApi.getClientInfo());
        //设置js监听
        webView.addJavascriptInterface(new JsBridge(), "BoxMessage");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load; the page is never shown past the error.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before the page loads, so the bridge checks the origin of the page
                // currently loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView rather than handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        Log.e("ThirdLogin url=", ssoUrl);
        webView.loadUrl(ssoUrl);
        serverSettingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second click within 1500 ms.
                if(DoubleClickUtils.isDoubleClick(v,1500))
                    return;
                Intent intent = new Intent(ThirdLoginWebActivity.this, PublicServerSettingsActivity.class);
                startActivityForResult(intent, Constants.SERVER_SETTINGS_REQUEST);
                // Finishes right after launching settings, so the settings screen replaces this
                // one.
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (ssoLoginType.equals("sso_redirect")) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }


    class JsBridge {
        @JavascriptInterface
        public void ThirdLoginSuccess(String json) {
            // Calls from pages outside the SSO or master host are dropped.
            if (!isSsoOrigin(currentPageUrl)) {
                return;
            }
            String session = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                session = jsonObject.optString("session");

                // The session is applied to SessionManager, HttpApi and preferences before
                // restoreSession, so the presenter's requests carry it.
                SessionManager.setSession(SessionManager.createSession(session), session);
                HttpApi.setSessionId(session);
                PreferenceStore.getInstance().setSessionId(session);

                // Only onLoginSucceeded acts; every other outcome leaves the user on the web page.
                ssoLogin.setView(new LoginActionListener() {
                    @Override
                    public void onLoginSucceeded() {
                        ActivityLauncher.openMainWithArgs((Activity) ThirdLoginWebActivity.this, (Bundle) null);
                        finish();
                    }

                    @Override
                    public void onDismissProgress() {
                    }

                    @Override
                    public void onAgentOutOfDate() {
                    }

                    @Override
                    public void onCaptchaRequired(String token, String username, String password) {
                    }

                    @Override
                    public void onNeedBind(String message) {
                    }

                    @Override
                    public void onResetPassword(String token) {
                    }

                    @Override
                    public void onSecondAuth(String tfaId, String mobile) {

                    }

                    @Override
                    public void onAutoLoginDenied() {
                    }

                    @Override
                    public void onCheckEmail() {
                    }

                    @Override
                    public void onInvalidAccount() {
                    }

                    @Override
                    public void onDeviceBindForbidden() {
                    }
                });
                ssoLogin.restoreSession();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
