/*
 * Hosts the registration web page from the configured master server in a WebView and turns its
 * outcome into an activity result. That result is REGIST_RESULT_SUCCEED with the entered user name
 * and password when the page calls the "Regist" bridge, or REGIST_RESULT_CANCEL when the user
 * backs out.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.zalsatec.basecontroller.activity.BaseWebViewActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

public class RegistActivity extends BaseWebViewActivity {

	/**
	 * 注册取消结果返回
	 */
	private void finishWithResult() {
		setResult(Constants.REGIST_RESULT_CANCEL);
		finish();
	}

	private void handleBack() {
		// On API 19 and up the page is asked through window._canGoBack(), and evaluateJavascript
		// hands the answer back as a JSON string. Only a literal false keeps the activity open.
		// Any other reply, or an exception from the call, cancels, and older versions cancel at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			try {
				mWebView.evaluateJavascript("javascript:window._canGoBack()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if ((value != null) && (value.equals("false"))){
							return;
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finishWithResult();
								}
							});
						}
					}
				});
			} catch (Exception e) {
				finishWithResult();
			}
		} else {
			finishWithResult();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The registration path and HttpApi's cookie query are appended to the master URI. The
		// language cookie is set for the version URI before the page loads.
		String registerUrl = DynamicUrlConfig.getInstance().getMasterURI() + "/user/reg?from_type=Android";
		registerUrl = registerUrl.concat("&" + HttpApi.getCookieQuery());

		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(
					DynamicUrlConfig.getInstance().getMasterURIForVersion(), HttpApi.getLanguage()
					);
			cookieManager.acceptCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Exposed to page scripts as window.Regist.
		mWebView.addJavascriptInterface(new RegistJsBridge(), "Regist");
		mWebView.loadUrl(registerUrl);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
	}

	private class RegistJsBridge {
		/**
		 * 注册成功
		 */
		@JavascriptInterface
		public void registSucceed(String userName, String password) {
			// Only the extras matter to the caller, since the intent goes to setResult rather than
			// being started.
			Intent intent = new Intent(RegistActivity.this, Auth_PublicActivity.class);
			intent.putExtra("box_intent_regist_username", userName);
			intent.putExtra("box_intent_regist_password", password);

			setResult(Constants.REGIST_RESULT_SUCCEED, intent);
			RegistActivity.this.finish();
		}
	}
}
