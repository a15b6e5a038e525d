/*
 * Signs a user in to the private cloud. It checks the input, submits async operations, turns each
 * server reply into a call on the registered IAuthListener, and on success copies the account
 * fields into ParamsBase and the static fields of ContextBase. setAuthType must run before
 * authenticate, and setAuthListener should run before it too, because the reply handlers call
 * mListener directly. Password login, QR-code login and automatic re-login all reach
 * parseAccountInfo. That method stores the session id as cookies, starts the security-switch query
 * and RegionTask, and then reports success.
 */
package com.zalsatec.authmodule.controller.helper;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.interfaces.IAuthListener;
import com.zalsatec.authmodule.model.task.RegionTask;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetSecurityOpenAO;
import com.zalsatec.professionnetwork.operation.remote.GetSpaceAO;
import com.zalsatec.professionnetwork.operation.remote.OauthLoginAo;
import com.zalsatec.professionnetwork.operation.remote.PrivateBoxAuthAO;
import com.zalsatec.professionnetwork.operation.remote.authLogin.QrCodeLoginAO;
import com.zalsatec.professionnetwork.operation.remote.login.publicmain.OnAuthListener;
import com.zalsatec.sdklibrary.http.BoxClient;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 私有云登录/认证帮助类
 *
 */

public class PrivateAuthHelper {
    /**
     * Only these two values are used for mAuthType; setAuthType maps any value other than
     * AUTH_TYPE_ENT to AUTH_TYPE_BOX.
     */
    public static final String AUTH_TYPE_ENT = "auth_type_ent";
    public static final String AUTH_TYPE_BOX = "auth_type_box";

    private String mAuthType;

    /**
     * A 403 reply whose "code" equals this string routes to showDeviceInfo instead of a toast.
     */
    private static final String DEVICE_BIND_FORBIDDEN = "device bind is forbidden";

    private IAuthListener mListener;

    /**
     * Shared handler for password login; loginAuth builds its own subclass instance for each
     * QR-code login.
     */
    private AuthListenerPrivate mOnAuthListener = new AuthListenerPrivate();

    /**
     * The user name and password are kept so that, after the async reply, the captcha branch and
     * parseAccountInfo can still reach them.
     */
    private String mUserName;

    private String mPassword;

    private boolean mIsAutoAuth;

    private ParamsBase mParams = ParamsBase.getInstance();

    /**
     * type must not be null. Any other string, including an unknown one, selects the box flow.
     */
    public void setAuthType(String type) {
        if (type.equals(AUTH_TYPE_ENT)) {
            mAuthType = AUTH_TYPE_ENT;
        }else {
            mAuthType = AUTH_TYPE_BOX;
        }
    }


    public void setAuthListener(IAuthListener listener) {
        this.mListener = listener;
    }

    /**
     * 认证
     * @param name
     * @param passwd
     * @param domain
     * @param isAutoAuth
     */
    public void authenticate(String name, String passwd, String domain, boolean isAutoAuth) {
        mUserName = name;

        mPassword = passwd;

        mIsAutoAuth = isAutoAuth;

        // Each failed check shows its own toast, fires onAuthFailed and returns before any request
        // is sent.
        if (mAuthType.equals(AUTH_TYPE_BOX)) {
            // 经典版本数据校验
            if (!checkRegular(name, passwd)) {
                onAuthFailed();
                return;
            }
        }else {
            // 商业版数据校验
            if (TextUtils.isEmpty(name)) {
                ContextBase.getInstance().showToast(R.string.domain_account_not_null, Toast.LENGTH_SHORT);
                onAuthFailed();
                return ;
            }

            if (TextUtils.isEmpty(passwd)) {
                ContextBase.getInstance().showToast(R.string.password_cant_be_null, Toast.LENGTH_SHORT);
                onAuthFailed();
                return;
            }
        }

        // Only the box type submits a request; its reply arrives in mOnAuthListener.OnAuthResult.
        if (mAuthType.equals(AUTH_TYPE_BOX)) {
            // 经典版本认证
            AsyncOperationEngine.submitOperation(new PrivateBoxAuthAO(name, passwd, domain, mOnAuthListener));
        }
    }

    /**
     * Only the name is checked, so an empty password passes box validation.
     */
    private boolean checkRegular(String name, String passwd) {
        if (TextUtils.isEmpty(name)) {
            ContextBase.getInstance().showToast(R.string.login_username_null_privatecloud, Toast.LENGTH_SHORT);
            return false;
        }else {
            return true;
        }
    }


    /**
     * Interprets the reply by status code: 200 and 403 each return early, and every other status
     * falls through to the failure notice at the end.
     */
    private class AuthListenerPrivate implements OnAuthListener {

        @Override
        public void OnAuthResult(int statusCode, JSONObject result) {
            // On a 200 reply the branches are tried in order: captcha, then an error "code", then
            // "user_id". A body that has both "code" and "user_id" therefore counts as a failure.
            if (statusCode == 200) {
                boolean captcha = result.optBoolean("captcha");
                String token = result.optString("lenovo_token");
                if (captcha) {
                    mListener.onWechatLogin(token, mUserName, mPassword);
                } else if (result.has("code")) {
                    ContextBase.getInstance().showToast(result.optString("message"), Toast.LENGTH_SHORT);
                    PrivateAuthHelper.this.onAuthFailed();
                } else if (result.has("user_id")) {
                    parseAccountInfo(result);
                } else {
                    ContextBase.getInstance().showToast(R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
                    PrivateAuthHelper.this.onAuthFailed();
                }
                return;
            } else if (statusCode == 403) {
                // access forbidden
                if (TextUtils.equals(result.optString("code"), DEVICE_BIND_FORBIDDEN)) {
                    mListener.showDeviceInfo();
                } else {
                    String msg = result.optString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        ContextBase.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                    }
                }
                PrivateAuthHelper.this.onAuthFailed();

                return;
            } else if (result != null) {
                // This composed runtime code gets its own unauthorized toast and returns before
                // the generic message handling.
                if (result.optString(RequestParser.RESPONSE_CODE).equals(RequestParser.RUNTIME + "ERROR_1008")) {
                    ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
                    PrivateAuthHelper.this.onAuthFailed();
                    return;
                }

                String msg = result.optString("message");
                if (!TextUtils.isEmpty(msg)) {
                    ContextBase.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                } else {
                    ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
                }

                // The force-update notice is sent in addition to the failure notice at the end; it
                // does not replace it.
                if (result.optString("code").equals("login:agent is out of date")) {
                    PrivateAuthHelper.this.onForceUpdate();
                }
            }

            // Reached for every status other than 200 and 403, including a null result. In that
            // case only the failure notice and the cleared notifications remain.
            PrivateAuthHelper.this.onAuthFailed();
            ContextBase.getInstance().cancelAllNotification();

        }
    }

    /**
     * 认证成功
     */
    private void onAuthSucceeded() {
        if (mListener != null) {
            mListener.onAuthSucceeded();
        }
    }

    /**
     * 认证失败
     */
    private void onAuthFailed() {
        if (mListener != null) {
            mListener.onAuthFailed();
        }
    }

    /**
     * 强制升级
     */
    private void onForceUpdate() {
        if (mListener != null) {
            mListener.onForceUpdate();
        }
    }

    public void loginAuth(long eid, String key) {
        // super.OnAuthResult runs first, and on success it calls parseAccountInfo, which fires
        // onAuthSucceeded. The user_slug login name is therefore set only after the listener has
        // heard of success.
        AuthListenerPrivate loginListener = new AuthListenerPrivate() {
            @Override
            public void OnAuthResult(int statusCode, JSONObject result) {
                super.OnAuthResult(statusCode, result);
                if (statusCode == 200 && result != null && result.has("user_id")) {
                    String userSlug = result.optString("user_slug");
                    ContextBase.getInstance().setAuthLoginName(userSlug);
                }
            }
        };
        QrCodeLoginAO authLoginAo = new QrCodeLoginAO(loginListener);
        authLoginAo.setParams(eid, key);
        AsyncOperationEngine.submitOperation(authLoginAo);
    }

    /**
     * Missing fields fall back to defaults: an empty account id, zero for used and quota, and 1
     * for use_local_quota.
     */
    private void parseAccountInfo(JSONObject result) {
        String accountId = result.optString("account_id", "");
        String id = result.optString("user_id");
        String name = result.optString("user_name");
        String role = result.optString("role");
        long used = result.optLong("used", 0L);
        long all = result.optLong("quota", 0L);
        int useLocalQuota = result.optInt("use_local_quota", 1);
        boolean privateParse = result.optBoolean("preview_support", false);
        boolean offlineControlSwitch = result.optBoolean("delivery_safe_switch");
        mParams.setOfflineControlSwitch(offlineControlSwitch);

        ContextBase.userId = id;
        ContextBase.accountId = accountId;
        ContextBase.isLogin = true;
        mParams.setUserName(name);
        // The role name is always stored as "member". The numeric id comes from "role", and
        // parseInt throws NumberFormatException if that field is empty or not an integer.
        mParams.setUserRole("member");
        mParams.setUserRoleId(Integer.parseInt(role));
        // Credentials are stored only when authenticate has set a user name. autoAuth on a fresh
        // helper leaves the stored domain and password unchanged.
        if (this.mUserName != null) {
            mParams.setDomain(this.mUserName);
            mParams.setPasswd(mPassword);
        }
        mParams.setUserId(ContextBase.userId);
        mParams.setLongSpaceUsed(ContextBase.userId, used);
        mParams.setLongSpaceAll(ContextBase.userId, all);
        mParams.setPreviewSupport(ContextBase.userId, privateParse);
        mParams.setUserLocalQuota(useLocalQuota);
        // The same session id goes to RequestParser, ParamsBase and the BoxClient cookie store, so
        // later requests on each path carry it.
        String sessId = result.optString("X-LENOVO-SESS-ID");
        RequestParser.buildSessionCookie(sessId);
        mParams.setSessionId(sessId);
        BoxClient.addCookieStore(BoxClient.buildCookie(sessId), sessId);
        // The security query is async while RegionTask runs inline, so onAuthSucceeded can fire
        // before the security flag is saved.
        getSecurityOpen();

        new RegionTask().run();

        onAuthSucceeded();
    }

    /**
     * The flag is written only on a 200 reply with a body; otherwise the stored value is left as
     * it was.
     */
    private void getSecurityOpen() {
        AsyncOperationEngine.submitOperation(new GetSecurityOpenAO(ContextBase.accountId, ContextBase.userId, new GetSecurityOpenAO.GetSecurityOpenListener() {
            @Override
            public void GetSecurityOpenResult(int statusCode, JSONObject result) {
                if (statusCode == 200 && result != null) {
                    mParams.setSecurityOpen(ContextBase.userId, result.optInt("security_classification_switch"));
                }
            }
        }));
    }

    public void getOauthLoginConfig(OauthLoginAo.OnAuthLoginListener oAuthListener) {
        OauthLoginAo oauthLoginAo = new OauthLoginAo(oAuthListener);
        AsyncOperationEngine.submitOperation(oauthLoginAo);
    }

    /**
     * Relies on the session id saved by an earlier parseAccountInfo. A 200 reply goes through the
     * same parsing as a password login, and any other status reports a session timeout.
     */
    public void autoAuth() {
        String sessId = mParams.getSessionId();
        RequestParser.buildSessionCookie(sessId);
        AsyncOperationEngine.submitOperation(new GetSpaceAO(new GetSpaceAO.OnGetSpaceListener() {
            @Override
            public void OnGetSpaceResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    parseAccountInfo(result);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.session_timeout);
                    onAuthFailed();
                }
            }
        }));
    }
}
