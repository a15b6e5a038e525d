/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the integer extra
 * "box_intent_agreement_type". onCreate stores the type and calls init, which sets the title,
 * configures the WebView and loads a page URL built from the master URI. Pause and resume are
 * forwarded to the WebView. onDestroy clears its history, certificate choices and cache before
 * destroying it.
 */
package com.zalsatec.controller.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;

public class UserAgreementActivity extends BaseKickActivity {
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;
    /**
     * 1 for the agreement, 2 for the privacy policy, and -1 when the extra is missing.
     */
    private int agreementType;

    /**
     * JavaScript stays on, while zoom, DOM storage and file access are off.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 不保存密码
        webSettings.setSavePassword(false);
        // 接收JS脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAllowFileAccess(false);
        // 获取touch焦点
        webView.requestFocus();
        webView.setWebViewClient(new AgreementWebViewClient());
    }

    /** 销毁清理WebView */
    private void destroyWebView() {
        // destroy is called last because the WebView cannot be used afterwards.
        webView.clearHistory();
        webView.clearSslPreferences();
        // 清除资源缓存(包括H5缓存)
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Type 1 gives the master URI plus "/agreement.html" and type 2 the master URI plus
     * "/privacy.html"; any other type returns "".
     */
    private String getUrl() {
        String lang = DynamicUrlConfig.getInstance().getCurrentLanguage(this);
        String url = "";

        switch (agreementType) {
            case 1:
                if (lang.equals("en")) {
                    url = DynamicUrlConfig.getInstance().getMasterURI() + "/agreement.html";
                } else {
                    url = DynamicUrlConfig.getInstance().getMasterURI() + "/agreement.html";
                }
                break;
            case 2:
                if (lang.equals("en")) {
                    url = DynamicUrlConfig.getInstance().getMasterURI() + "/privacy.html";
                } else {
                    url = DynamicUrlConfig.getInstance().getMasterURI() + "/privacy.html";
                }
                break;
            default:
                break;
        }

        return url;
    }

    private void init() {
        titleView = (TextView) findViewById(R.id.activity_title);
        // Any other type leaves the title as the layout sets it.
        switch (agreementType) {
            case 1:
                titleView.setText(R.string.setting_about_user_protocal);
                break;
            case 2:
                titleView.setText(R.string.text_privacy_policy_title);
                break;

            default:
                break;
        }
        backButton = (ImageButton) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.webview);

        initWebView();
        // Must follow initWebView, so the client that cancels on certificate errors is in place
        // before the first load.
        openUrl();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openUrl() {
        // When getNetworkType reports 3, no load is attempted and an error toast is shown; any
        // other value loads the URL.
        if (AppUtils.getNetworkType(this) != 3) {
            String url = getUrl();
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_useragreement_acitivty);
        agreementType = getIntent().getIntExtra("box_intent_agreement_type", -1);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView along with the activity, then requests a garbage collection.
        destroyWebView();

        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the activity is in the background; onResume
        // undoes this.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Static, so it holds no reference to the activity; it cancels the load on any certificate
     * error.
     */
    static class AgreementWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
