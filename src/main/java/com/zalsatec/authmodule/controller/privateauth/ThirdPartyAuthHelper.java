/*
 * Starts enterprise logins through the DingTalk and WeCom SDKs from one lazily created shared
 * instance. DingTalk login builds an auth request and records its random state in dingTalkState
 * for later checking. WeCom login needs registerWeChat to have created the SDK handle first. It
 * then sends an auth request and, when the reply has errCode 0 and the same state, posts the auth
 * code as an event.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Context;
import android.widget.Toast;

import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;
import com.zalsatec.authmodule.R;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.Logger;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import thirdparty.oauth.data.AuthCodeEvent;
import thirdparty.oauth.data.DingTalkConfig;
import thirdparty.oauth.data.WeComConfig;

public class ThirdPartyAuthHelper {

    private static ThirdPartyAuthHelper sharedInstance;
    /**
     * Created on the first call and then returned each time, so the wwApi set by registerWeChat is
     * the one loginWithWeChat uses.
     */
    public static ThirdPartyAuthHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ThirdPartyAuthHelper();
        }
        return sharedInstance;
    }

    /**
     * The state sent with the last DingTalk login; DDAuthActivity takes only a code that brings it back.
     */
    public static String dingTalkState;

    /**
     * 钉钉登录
     */
    public void loginWithDingTalk(Context context) {
        // The request is built from DingTalkConfig, fixed string values and a new random state.
        AuthLoginParam.AuthLoginParamBuilder config = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
        config.appId(DingTalkConfig.appId);
        config.redirectUri(DingTalkConfig.callbackUrl);
        config.responseType("code");
        config.scope("openid%20corpid");
        config.nonce("nonce");
        // Each call replaces the stored state, so a code from an earlier attempt no longer
        // matches.
        dingTalkState = LoginWeChatOrDingDingHelper.newState();
        config.state(dingTalkState);
        config.prompt("consent");
        DDAuthApiFactory.createDDAuthApi(context, config.build()).authLogin();
    }

    private IWWAPI wwApi;

    /**
     * 企业微信授权登录
     */
    public void loginWithWeChat(Context context) {
        // If registerWeChat has not run, or the WeCom app is missing, the only result is a "not
        // found" toast.
        if (wwApi != null && wwApi.isWWAppInstalled()) {
            final WWAuthMessage.Req req = new WWAuthMessage.Req();
            req.sch = WeComConfig.schema;
            req.appId = WeComConfig.corpId;
            req.agentId = WeComConfig.agentId;
            // Kept in a final local so the reply handler can compare it with resp.state.
            final String state = LoginWeChatOrDingDingHelper.newState();
            req.state = state;

            wwApi.sendMessage(req, new IWWAPIEventHandler() {
                @Override
                public void handleResp(BaseMessage baseResp) {
                    if (baseResp instanceof WWAuthMessage.Resp) {
                        WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseResp;
                        // Only errCode 0 with the state sent yields an auth code. Other answers are
                        // only logged or ignored.
                        if(resp.errCode == -1) {
                            Logger.log("LoginWeChatOrDingDingHelper", "wechat ERR_CANCEL");
                        } else if(resp.errCode == 1) {
                            Logger.log("LoginWeChatOrDingDingHelper", "wechat ERR_FAIL");
                        } else if(resp.errCode == 0 && state.equals(resp.state)) {
                            Logger.log("LoginWeChatOrDingDingHelper", "wechat ERR_OK");
                            AuthCodeEvent event = new AuthCodeEvent(WeComConfig.configId, resp.code);
                            // Subscribers to event type 1001 receive the auth code along with
                            // WeComConfig.configId.
                            EventDispatcher.post(new TypedValue<>(Auth_PrivateActivity.AUTH_LOGIN_EVENTBUS_CODE, event));
                        }
                    }
                }

            });
        } else {
        	Toast.makeText(context, context.getResources().getString(R.string.not_find_application), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 企业微信SDK 初始化
     */
    public void registerWeChat(Context context) {
        // The handle is created once and reused, while registerApp runs on every call.
        if (wwApi == null) {
            wwApi = WWAPIFactory.createWWAPI(context);
        }
        wwApi.registerApp(WeComConfig.schema);
    }

}
