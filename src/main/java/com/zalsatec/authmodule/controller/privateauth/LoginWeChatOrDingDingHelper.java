/*
 * Starts third-party sign-in through the DingTalk share SDK and the WeWork SDK. Each login attempt
 * makes a fresh random state and sends an auth request to the installed app. For WeWork, the reply
 * handler here compares the returned state and posts the auth code on EventDispatcher as an
 * AuthCodeEvent. For DingTalk, the state is kept in the static dingTalkState so the reply can be
 * checked later. initDingLogin and initTencentLogin must run before the matching login method:
 * otherwise loginDingDing returns silently and loginTencent shows the app-not-found toast.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Context;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import thirdparty.oauth.data.AuthCodeEvent;
import com.auth.login.DDConstant;
import com.auth.login.TencentConstant;
import com.zalsatec.authmodule.R;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.Logger;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LoginWeChatOrDingDingHelper {

    private static final String TAG = "LoginWeChatOrDingDingHelper";

    private IWWAPI iwwapi;

    private IDDShareApi iddShareApi;

    /**
     * Created lazily on first getInstance, so the SDK handles set by the init methods stay
     * available for the later login calls.
     */
    private static LoginWeChatOrDingDingHelper mInstance = null;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The state sent with the last DingTalk login; DDShareActivity takes only a code that brings it back. */
    public static String dingTalkState;

    /**
     * 130 random bits written in base 32 give at most 26 characters, and fewer when the leading
     * bits are zero.
     */
    static String newState() {
        return new BigInteger(130, RANDOM).toString(32);
    }

    public static LoginWeChatOrDingDingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginWeChatOrDingDingHelper();
        }
        return mInstance;
    }

    public void initDingLogin(Context context){
        iddShareApi = DDShareApiFactory.createDDShareApi(context, DDConstant.APP_ID, true);
    }

    /**
     * Checks run in order: SDK initialised, app installed, then API version. Each failing check
     * returns without sending.
     */
    public void loginDingDing(Context context) {
        if (iddShareApi == null) {
            return;
        }
        //判断钉钉是否安装
        if (!iddShareApi.isDDAppInstalled()) {
            Toast.makeText(context, context.getResources().getString(R.string.not_find_application), Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "sns_login";
        // The state is stored before the version check, so an attempt rejected for an old version
        // still replaces the previous state.
        req.state = dingTalkState = newState();

        //判断当前版本是否支持该功能
        if ((req.getSupportVersion() > iddShareApi.getDDSupportAPI())) {
            Toast.makeText(context, context.getResources().getString(R.string.lower_dingding_version_not_login), Toast.LENGTH_SHORT).show();
            return;
        }
        iddShareApi.sendReq(req);
    }

    /**
     * The API object is created once, but the schema is registered again on each call.
     */
    public void initTencentLogin(Context context){
        if (iwwapi == null) {
            iwwapi = WWAPIFactory.createWWAPI(context);
        }
        iwwapi.registerApp(TencentConstant.SCHEMA);
    }

    public void loginTencent(Context context) {

        if (iwwapi != null && iwwapi.isWWAppInstalled()) {
            WWAuthMessage.Req req = new WWAuthMessage.Req();
            req.sch = TencentConstant.SCHEMA;
            req.appId = TencentConstant.APPID;
            req.agentId = TencentConstant.AGENTID;
            // The handler captures this local, so each request is checked against its own state
            // rather than a shared static.
            final String state = newState();
            req.state = state;
            iwwapi.sendMessage(req, new IWWAPIEventHandler() {

                @Override
                public void handleResp(BaseMessage msg) {

                    if (msg instanceof WWAuthMessage.Resp) {
                        WWAuthMessage.Resp authMsg = (WWAuthMessage.Resp) msg;
                        // Codes -1 and 1 are only logged, and no event is posted for them.
                        if (authMsg.errCode == -1) {
                            Logger.d(TAG, "wechat ERR_CANCEL");
                        } else if (authMsg.errCode == 1) {
                            Logger.d(TAG, "wechat ERR_FAIL");
                        } else if (authMsg.errCode == 0) {
                            Logger.d(TAG, "wechat ERR_OK");
                            // A reply whose state differs is dropped after logging, so no code
                            // reaches the login flow.
                            if (!state.equals(authMsg.state)) {
                                Logger.d(TAG, "wechat state mismatch");
                                return;
                            }

                            // 将授权码通过事件总线交给登录流程
                            EventDispatcher.post(new TypedValue<>(Auth_PrivateActivity.AUTH_LOGIN_EVENTBUS_CODE, new AuthCodeEvent(TencentConstant.ID, authMsg.code)));

                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.not_find_application), Toast.LENGTH_SHORT).show();
        }
    }
}
