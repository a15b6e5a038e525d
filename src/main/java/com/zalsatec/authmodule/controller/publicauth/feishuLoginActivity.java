package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.os.Bundle;

import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.ss.android.larksso.a_2;
import com.ss.android.larksso.b_2;
import com.ss.android.larksso.c_2;

public class feishuLoginActivity extends BaseActivity {

	public static final int CODE_LOGIN_FEISHU = 10010;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		c_2.l().a(this, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String loginCode = getIntent().getStringExtra("feishu_login_ID");
		String feishuLoginappid = getIntent().getStringExtra("feishu_login_appid");
		if(null == loginCode){
			return;
		}
		new LoginPresenter2();

		c_2.b_2 builder = new c_2.b_2();
		builder.a(feishuLoginappid);
		builder.c("Feishu");
		builder.b("zh");
		builder.a(false);
		builder.a(this);
		c_2.l().a(builder, new b_2() {
			@Override
			public void b(a_2 result) {
				feishuLoginActivity.this.finish();
			}

			@Override
			public void a(a_2 result) {
				Intent intent_jump = new Intent();
				Bundle bundle = new Bundle();
				intent_jump.putExtra("feishu_login_CODE",result.a);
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
		c_2.l().a(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		c_2.l().a(this, getIntent());
	}
}
