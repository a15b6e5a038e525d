/*
 * Runs a sign-in through the LarkSSO SDK and hands the resulting authorization code back to the
 * calling activity. onCreate reads the login id and app id extras and starts verification. On
 * success it returns the code and the id under result code CODE_LOGIN_FEISHU; on error it just
 * finishes. Intents arriving through onActivityResult, onNewIntent and onResume are each passed to
 * LarkSSO.parseIntent so the SDK can finish the flow.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.os.Bundle;

import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;

public class feishuLoginActivity extends BaseActivity {

	public static final int CODE_LOGIN_FEISHU = 10010;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LarkSSO.inst().parseIntent(this, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String loginCode = getIntent().getStringExtra("feishu_login_ID");
		String feishuLoginappid = getIntent().getStringExtra("feishu_login_appid");
		// Without the "feishu_login_ID" extra no sign-in starts, and the activity is not finished
		// here.
		if(null == loginCode){
			return;
		}
		new LoginPresenter2();

		LarkSSO.Builder builder = new LarkSSO.Builder();
		builder.setAppId(feishuLoginappid);
		builder.setServer("Feishu");
		builder.setLanguage("zh");
		builder.setChallengeMode(false);
		builder.setContext(this);
		LarkSSO.inst().startSSOVerify(builder, new IGetDataCallback() {
			@Override
			public void onError(CallBackData result) {
				feishuLoginActivity.this.finish();
			}

			@Override
			public void onSuccess(CallBackData result) {
				Intent intent_jump = new Intent();
				Bundle bundle = new Bundle();
				intent_jump.putExtra("feishu_login_CODE",result.code);
				// The id is parsed as an int and stored as a long under "feishu_login_ID", next to
				// the code under "feishu_login_CODE".
				bundle.putLong("feishu_login_ID", Integer.valueOf(loginCode));
				intent_jump.putExtras(bundle);
				feishuLoginActivity.this.setResult(CODE_LOGIN_FEISHU, intent_jump);
				feishuLoginActivity.this.finish();
			}
		});
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LarkSSO.inst().parseIntent(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also parses the launching intent on each resume, in addition to onNewIntent and
		// onActivityResult.
		LarkSSO.inst().parseIntent(this, getIntent());
	}
}
