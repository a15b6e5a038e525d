package com.valdenex.filez.privatecloud.ddauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.authmodule.controller.privateauth.ThirdPartyAuthHelper;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;

import thirdparty.oauth.data.AuthCodeEvent;
import thirdparty.oauth.data.DingTalkConfig;

/**
 * Note：钉钉页面跳转回来的页面，并接收回调的Code和State，并通知UI刷新
 */

public class DDAuthActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String authCode = intent.getStringExtra("authCode");
        String state = intent.getStringExtra("state");
        String error = intent.getStringExtra("error");
        // A code whose state is empty or not the one sent with the login counts as failure, the
        // same as no code, and is dropped silently unless an error extra is present.
        if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(state) && state.equals(ThirdPartyAuthHelper.dingTalkState)) {
            //授权成功
            AuthCodeEvent authCodeEvent = new AuthCodeEvent(DingTalkConfig.configId,authCode);

            // Subscribers on EventDispatcher receive the code under type 1001.
            EventDispatcher.post(new TypedValue<>(Auth_PrivateActivity.AUTH_LOGIN_EVENTBUS_CODE, authCodeEvent));
        } else if (!TextUtils.isEmpty(error)) {
            //提示错误
            ContextBase.getInstance().showToast(error, Toast.LENGTH_SHORT);
        }
        // finish() runs on every path, including when the intent carries neither a code nor an
        // error.
        finish();
    }
}
