/*
 * Receives results that the share SDK delivers to this activity and turns a successful login
 * authorization into an app event. onCreate builds the SDK API with DDConstant.APP_ID and passes
 * it the launching intent. The SDK then calls onReq or onResp on this activity. Only an auth
 * response with code 0 and the expected state is posted on the event bus. Every other result is
 * only logged, and onResp closes the activity whatever the outcome.
 */
package com.valdenex.filez.privatecloud.ddshare;

import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import thirdparty.oauth.data.AuthCodeEvent;
import com.auth.login.DDConstant;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.authmodule.controller.privateauth.LoginWeChatOrDingDingHelper;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.Logger;

public class DDShareActivity extends BaseActivity implements IDDAPIEventHandler {
    private static final String TAG = "DDShareActivity";
    private IDDShareApi mIDDShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate==========>");
        try {
            // handleIntent parses the launching intent and calls back into this activity, so the
            // API must exist before that call.
            mIDDShareApi = DDShareApiFactory.createDDShareApi(this, DDConstant.APP_ID, false);
            mIDDShareApi.handleIntent(this.getIntent(), DDShareActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "e===========>" + e.toString());
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only logs; unlike onResp, it leaves the activity open.
        Logger.d(TAG, "onReq=============>");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errorCode = baseResp.mErrCode;
        Logger.w(TAG, "errorCode==========>" + errorCode);
        Logger.w(TAG, "errMsg==========>" + baseResp.mErrStr);
        // 100: 授权登录的回调类型
        if (baseResp.getType() == 100 && (baseResp instanceof SendAuth.Resp)) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // Codes are read as 0 for success, -2 for cancel and anything else for an error. A
            // type-100 response that is not a SendAuth.Resp falls to the share branch instead.
            switch (errorCode) {
                case 0:
                    Logger.d(TAG, "  授权成功");
                    // Login continues only through the event bus subscriber, and only for the
                    // state sent with the login; this activity does nothing further with the code.
                    if (resp.state != null && resp.state.equals(LoginWeChatOrDingDingHelper.dingTalkState)) {
                        // A success with a null or different state, for example from an unrelated
                        // request, posts nothing but still reaches finish() below.
                        EventDispatcher.post(new TypedValue<>(Auth_PrivateActivity.AUTH_LOGIN_EVENTBUS_CODE, new AuthCodeEvent(DDConstant.ID, resp.code)));
                    }
                    break;
                case -2:
                    Logger.w(TAG, "   授权取消");
                    break;
                default:
                    Logger.e(TAG, "   授权异常");
                    break;
            }
        } else {
            // 分享
            switch (errorCode) {
                case 0:
                    Logger.d(TAG, "   分享成功");
                    break;
                case -2:
                    Logger.w(TAG, "   分享取消");
                    break;
                default:
                    Logger.e(TAG, "   分享失败");
                    break;
            }
        }
        // Runs after every response type and code, so each callback closes this activity.
        finish();
    }
}
