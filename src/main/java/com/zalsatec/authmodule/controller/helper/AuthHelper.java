/*
 * Signs in with box or enterprise credentials, or with a saved session for auto sign-in, and
 * reports outcomes to one IAuthListener. Callers set the listener, the auto-auth flag and the auth
 * type first, because the four-argument authenticate and the result handler call equals on
 * mAuthType. Credentials are checked locally and then submitted as an asynchronous operation whose
 * result arrives in mOnAuthListener. On success, response fields go into the ParamsBase singleton
 * and ContextBase statics, and the session cookie is installed. Success is reported only after the
 * function configuration callback returns.
 */
package com.zalsatec.authmodule.controller.helper;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.Context_Public;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.interfaces.IAuthListener;
import com.zalsatec.authmodule.model.task.RegionTask;
import com.zalsatec.basecontroller.helper.ConfigurationHelper;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.helper.NetWorkHelper;
import com.zalsatec.professionnetwork.operation.remote.AccountInfoGetAO;
import com.zalsatec.professionnetwork.operation.remote.GetSpaceAO;
import com.zalsatec.professionnetwork.operation.remote.login.publicmain.EnterpriseAuthAO;
import com.zalsatec.professionnetwork.operation.remote.login.publicmain.NewBoxAuthAO;
import com.zalsatec.professionnetwork.operation.remote.login.publicmain.OnAuthListener;
import com.zalsatec.sdklibrary.http.BoxClient;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {
    public static final int LOGIN_TYPE_ACCOUNT = 0;
    /**
     * 手机
     */
    public static final int LOGIN_TYPE_PHONE = 1;
    /**
     * Receives every outcome; each notifier checks it for null, so leaving it unset silently drops
     * all callbacks.
     */
    private IAuthListener mListener;
    /**
     * Singleton store read for the saved domain, password and session id, and written with user
     * data after a successful sign-in.
     */
    private ParamsBase mParamsBase;
    /**
     * Forwarded only to the box auth operation; the enterprise operation never receives it.
     */
    private boolean mIsAutoAuth = false;
    /**
     * Null until setAuthType runs; the four-argument authenticate and the auth result callback
     * both call equals on it.
     */
    private String mAuthType;
    public static final String AUTH_TYPE_ENT = "auth_type_ent";
    public static final String AUTH_TYPE_BOX = "auth_type_box";
    /**
     * Fetches function configuration; both success paths report onAuthSucceeded from its callback
     * rather than directly.
     */
    private ConfigurationHelper mConfigurationHelper;
    /**
     * Last credentials attempted; the result callback writes them to ParamsBase only when the
     * response carries user_id, so rejected credentials are never persisted.
     */
    private String mUserName;
    private String mPassword;

    public AuthHelper() {
        mParamsBase = ParamsBase.getInstance();
        mConfigurationHelper = new ConfigurationHelper();
    }

    /**
     * Only an exact AUTH_TYPE_ENT match selects enterprise; any other string, e.g. "foo", selects
     * box, and a null argument throws NullPointerException from equals.
     */
    public void setAuthType(String authType) {
        if (authType.equals(AUTH_TYPE_ENT)) {

            this.mAuthType = AUTH_TYPE_ENT;
        } else {
            this.mAuthType = AUTH_TYPE_BOX;
        }
    }

    public void setIsAutoAuth(boolean isAutoAuth) {
        mIsAutoAuth = isAutoAuth;
    }

    public void setAuthListener(IAuthListener listener) {
        this.mListener = listener;
    }

    public void authenticate() {
        mUserName = mParamsBase.getDomain();
        mPassword = mParamsBase.getPasswd();
        if (!TextUtils.isEmpty(mUserName)) {
            if (TextUtils.isEmpty(mPassword)) {
                return;
            }
        }
    }

    /**
     * Replays the credentials saved by an earlier successful login with an empty password token;
     * if either saved value is empty, nothing is submitted and no callback fires.
     */
    public void authenticate(String extraInfo) {
        mUserName = mParamsBase.getDomain();
        mPassword = mParamsBase.getPasswd();
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
            authenticate(mUserName, mPassword, "", extraInfo);
        }
    }

    /**
     * 鉴权
     *
     */
    public void authenticate(String userName, String password, String passwordToken, String extraInfo) {
        // Stored before validation so the result callback can persist exactly these credentials on
        // success.
        mUserName = userName;
        mPassword = password;
        // Box logins get full format checks through checkRegular, which shows its own toast;
        // enterprise logins only require both fields to be non-empty.
        if (mAuthType.equals(AUTH_TYPE_BOX)) {
            if (!checkRegular(userName, password)) {
                onAuthFailed();
                return;
            }
        } else {
            if (TextUtils.isEmpty(userName)) {
                ContextBase.getInstance().showToast(R.string.domain_account_not_null, Toast.LENGTH_SHORT);
                onAuthFailed();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ContextBase.getInstance().showToast(R.string.password_cant_be_null, Toast.LENGTH_SHORT);
                onAuthFailed();
                return;
            }
        }
        // Both operations run asynchronously and report to mOnAuthListener; only the box operation
        // receives the password token, extra info and auto-auth flag.
        if (mAuthType.equals(AUTH_TYPE_BOX)) {
            AsyncOperationEngine.submitOperation(new NewBoxAuthAO(0, userName, password, passwordToken, extraInfo, mIsAutoAuth, mOnAuthListener));
        } else {
            AsyncOperationEngine.submitOperation(new EnterpriseAuthAO(userName, password, mOnAuthListener));
        }
    }

    /**
     * 自动登录
     */
    public void autoAuth() {
        // The request cookie is rebuilt from the saved session id first, so GetSpaceAO is sent
        // with that session and no credentials are involved.
        RequestParser.buildSessionCookie(mParamsBase.getSessionId());
        AsyncOperationEngine.submitOperation(new GetSpaceAO(new GetSpaceAO.OnGetSpaceListener() {
            @Override
            public void OnGetSpaceResult(int resultCode, final JSONObject reponse) {
                // A 200 is taken as a still-valid session, and the space response supplies the
                // same user fields a login response does.
                if (resultCode == 200) {
                    String account_id = reponse.optString("account_id", "");
                    String user_id = reponse.optString("user_id");
                    String user_name = reponse.optString("user_name");
                    String role = reponse.optString("role");
                    long spaceUsed = reponse.optLong("used", 0);
                    long spaceAll = reponse.optLong("quota", 0);
                    boolean isSupport = reponse.optBoolean("preview_support", false);
                    String profile_color = reponse.optString("profile_color");
                    ContextBase.userId = user_id;
                    ContextBase.accountId = account_id;
                    ContextBase.isLogin = true;
                    mParamsBase.setUserColor(profile_color);
                    mParamsBase.setUserName(user_name);
                    // An empty or missing role is stored as member, the same default the login
                    // path uses.
                    if (TextUtils.isEmpty(role)) {
                        mParamsBase.setUserRole("member");
                    } else {
                        mParamsBase.setUserRole(role);
                    }
                    // Space and preview values are keyed by the user id just assigned, so
                    // ContextBase.userId must be set before these calls.
                    mParamsBase.setUserId(ContextBase.userId);
                    mParamsBase.setLongSpaceUsed(ContextBase.userId, spaceUsed);
                    mParamsBase.setLongSpaceAll(ContextBase.userId, spaceAll);
                    mParamsBase.setPreviewSupport(ContextBase.userId, isSupport);

                    ContextBase.mIsSessionOut = false;

                    // Unlike the login path, no new session id is saved here; the stored one is
                    // pushed into BoxClient's cookie store.
                    BoxClient.addCookieStore(BoxClient.buildCookie(mParamsBase.getSessionId()), mParamsBase.getSessionId());
                    // The region task runs synchronously through run(), while account info is
                    // fetched asynchronously and does not delay success.
                    new RegionTask().run();
                    getAccountInfo();
                    //获取功能配置结束后回调鉴权成功
                    mConfigurationHelper.getFunctions(new ConfigurationHelper.GetFunctionsListener() {
                        @Override
                        public void getFuctionsResult() {
                            onAuthSucceeded();
                        }
                    });

                } else {
                    // Any code other than 200, e.g. 500, is treated as a session timeout: the
                    // preinstalled domain is restored, a toast is shown and failure is reported.
                    NetWorkHelper.getPreinstallDomain();
                    ContextBase.getInstance().showToastShort(R.string.session_timeout);
                    onAuthFailed();
                }
            }
        }));
    }


    /**
     * Stops at the first failed check and shows one toast: user name present, user name is an
     * email or a domestic or foreign mobile number, password present, password length 6 to 32
     * inclusive. A 5-character password fails; a 32-character one passes.
     */
    private boolean checkRegular(String userName, String password) {

        if (TextUtils.isEmpty(userName)) {
            ContextBase.getInstance().showToast(R.string.login_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!(StringUtils.isEmail(userName) || StringUtils.isMobileNO(userName)) && !StringUtils.isForeignMobileNO(userName)) {
            ContextBase.getInstance().showToast(R.string.login_username_error, Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ContextBase.getInstance().showToast(R.string.login_password_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (password.length() < 6 || password.length() > 32) {
            ContextBase.getInstance().showToast(R.string.login_password_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Each wrapper below forwards to mListener and does nothing when no listener was set.
     */
    private void onAuthSucceeded() {
        if (mListener != null) {
            mListener.onAuthSucceeded();
        }
    }

    private void onCheckEmail() {
        if (mListener != null) {
            mListener.onCheckEmail();
        }
    }

    private void onOpenEyes() {
        if (mListener != null) {
            mListener.onOpenEyes();
        }
    }

    private void onSecondAuth(String token, String mobile) {
        if (mListener != null) {
            mListener.onSecondAuth(token, mobile);
        }
    }

    private void onAuthFailed() {
        if (mListener != null) {
            mListener.onAuthFailed();
        }
    }

    private void onForceUpdate() {
        if (mListener != null) {
            mListener.onForceUpdate();
        }
    }

    private void onCleanPassword() {
        if (mListener != null) {
            mListener.onCleanPassword();
        }
    }

    private void onNeedBind(String token) {
        if (mListener != null) {
            mListener.onNeedBind(token);
        }
    }

    /**
     * Result handler shared by both box and enterprise operations. A 200 response is split four
     * ways: a code field means rejection, user_id means success, a true need_auth means
     * second-factor verification, and anything else shows the wrong-server-address toast.
     */
    private OnAuthListener mOnAuthListener = new OnAuthListener() {
        @Override
        public void OnAuthResult(final int resultCode, JSONObject object) {
            if (resultCode == 200) {
                // Checked before user_id, so a 200 body containing both code and user_id is still
                // reported as a failure.
                if (object.has("code")) {
                    ContextBase.getInstance().showToast(object.optString("message"), Toast.LENGTH_SHORT);
                    onAuthFailed();
                } else if (object.has("user_id")) {
                    String account_id = object.optString("account_id", "");
                    String user_id = object.optString("user_id");
                    String user_name = object.optString("user_name");
                    String role = object.optString("role");
                    long spaceUsed = object.optLong("used", 0);
                    long spaceAll = object.optLong("quota", 0);
                    boolean isSupport = object.optBoolean("preview_support", false);

                    // Second-factor settings are only stored here; this callback does not branch
                    // on them.
                    boolean secondAuth = object.optBoolean("second_auth", false);
                    int secondAuthType = object.optInt("second_auth_type", 0);

                    String profile_color = object.optString("profile_color");
                    ContextBase.userId = user_id;
                    ContextBase.accountId = account_id;
                    ContextBase.isLogin = true;
                    mParamsBase.setUserColor(profile_color);
                    mParamsBase.setUserName(user_name);
                    if (TextUtils.isEmpty(role)) {
                        mParamsBase.setUserRole("member");
                    } else {
                        mParamsBase.setUserRole(role);
                    }

                    // Credentials are saved only after the server accepts them, which is what
                    // authenticate(extraInfo) later reads back.
                    mParamsBase.setDomain(mUserName);
                    mParamsBase.setPasswd(mPassword);
                    mParamsBase.setUserId(ContextBase.userId);
                    mParamsBase.setLongSpaceUsed(ContextBase.userId, spaceUsed);
                    mParamsBase.setLongSpaceAll(ContextBase.userId, spaceAll);
                    mParamsBase.setPreviewSupport(ContextBase.userId, isSupport);
                    //For Second Auth
                    mParamsBase.setSecondaryAuthSupport(secondAuth);
                    mParamsBase.setSecondaryAuthType(secondAuthType);

                    // The session id comes from the response body; it is saved and read back for
                    // the request cookie, while BoxClient receives the local copy.
                    String session_id = object.optString("X-LENOVO-SESS-ID");
                    mParamsBase.setSessionId(session_id);
                    RequestParser.buildSessionCookie(mParamsBase.getSessionId());

                    BoxClient.addCookieStore(BoxClient.buildCookie(session_id), session_id);

                    ContextBase.mIsSessionOut = false;

                    // Push and device registration follow the ContextBase.userId assignment so
                    // they see the new user id.
                    Context_Public.getInstance().registerPush(ContextBase.userId);
                    Context_Public.getInstance().registerDevice();
                    new RegionTask().run();

                    getAccountInfo();

                    //获取功能配置结束后回调鉴权成功
                    mConfigurationHelper.getFunctions(new ConfigurationHelper.GetFunctionsListener() {
                        @Override
                        public void getFuctionsResult() {
                            // Runs once configuration has loaded: box sign-ins enable default box
                            // auth in DynamicURIBase, enterprise sign-ins disable it, and success
                            // is reported last.
                            if (mAuthType.equals(AUTH_TYPE_BOX)) {
                                DynamicURIBase.getInstance().setEnableDefaultBoxAuth(true);
                            } else {
                                DynamicURIBase.getInstance().setEnableDefaultBoxAuth(false);
                            }
                            onAuthSucceeded();
                        }
                    });
                } else if (object.has("need_auth") && object.optBoolean("need_auth", false)) {
                    // The listener receives onSecondAuth with the token and mobile number, then
                    // onAuthFailed, in that order.
                    String token = object.optString("X-LENOVO-TFA-ID");
                    String mobile = object.optString("mobile");
                    onSecondAuth(token, mobile);
                    onAuthFailed();
                } else {
                    ContextBase.getInstance().showToast(R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
                    onAuthFailed();
                }
            } else {
                // A null body skips all code handling but still reaches the common failure steps
                // at the end.
                if (object != null) {
                    String status = object.optString(RequestParser.RESPONSE_CODE);
                    // Runtime error 1008 shows the unauthorized toast and returns after the same
                    // failure steps as the common tail, skipping every code-specific callback.
                    if (status.equals(RequestParser.RUNTIME + "ERROR_1008")) {
                        ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
                        onAuthFailed();
                        NetWorkHelper.getPreinstallDomain();
                        ContextBase.getInstance().cancelAllNotification();
                        return;
                    }
                    String message = object.optString("message");
                    String code = object.optString("code");
                    // The clean-password and bind callbacks need a non-empty message; with an
                    // empty message these codes get only the generic login-error toast. For
                    // device_need_bind, the message itself is passed as the token.
                    if (!TextUtils.isEmpty(message)) {
                        if ("auto_login_not_allow".equals(code))
                            onCleanPassword();
                        else if ("device_need_bind".equals(code)) {
                            onNeedBind(message);
                        } else {
                            ContextBase.getInstance().showToast(message, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
                    }

                    // These checks run independently of the message branch, so one response can
                    // produce both a toast and a callback; force update also requires
                    // Constants.IS_CAN_UPDATE.
                    if (code.equals("login:agent is out of date") && Constants.IS_CAN_UPDATE) {
                        onForceUpdate();
                    }
                    if (code.equals("email_unchecked")) {
                        onCheckEmail();
                    }
                    // The second literal contains an escaped backslash, so it matches a code with
                    // a backslash before the slash.
                    if (code.equals("account_not_exist_or_invalid") || code.equals("invalid user\\/password")) {
                        onOpenEyes();
                    }
                    // extra_info is parsed as JSON to read a token; if parsing fails, the stack
                    // trace is printed and only the common failure steps follow.
                    if (code.equals("password is expired")) {
                        String extraInfo = object.optString("extra_info");
                        try {
                            JSONObject jsonObject = new JSONObject(extraInfo);
                            String token = jsonObject.optString("token");
                            resetPassword(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both forced-reset codes pass the raw extra_info string, not a parsed token,
                    // to onResetPassword.
                    if (code.equals("reset_pwd_forced_new_mobile")) {
                        String extraInfo = object.optString("extra_info");
                        resetAdminPassword(extraInfo);
                    }

                    if (code.equals("reset_pwd_forced")) {
                        String extra_info = object.optString("extra_info");
                        resetAdminPassword(extra_info);
                    }
                }
                // Every non-200 result except runtime error 1008 ends here: failure is reported,
                // the preinstalled domain is restored and notifications are cancelled.
                onAuthFailed();
                NetWorkHelper.getPreinstallDomain();
                ContextBase.getInstance().cancelAllNotification();
            }
        }
    };

    /**
     * 获取账户实名认证状态
     */
    private void getAccountInfo() {
        // Nothing waits on this request: only a 200 response updates the real-name flag, which
        // reads as false when the field is absent, and failures are ignored.
        AsyncOperationEngine.submitOperation(new AccountInfoGetAO(new AccountInfoGetAO.OnGetAccountInfoListener() {
            @Override
            public void OnGetAccountInfoResult(int resultCode, JSONObject object) {
                if (resultCode == 200) {
                    ParamsBase.getInstance().setIsRealNameAuthentication(object.optBoolean("account_auth_status"));
                }
            }
        }));
    }

    /**
     * 密码过期时通知重置密码
     *
     * @param token
     */
    private void resetPassword(String token) {
        // Receives the token parsed from extra_info, whereas resetAdminPassword passes the
        // unparsed string to the same listener method.
        if (mListener != null) {
            mListener.onResetPassword(token);
        }
    }

    private void resetAdminPassword(String extraInfo) {
        if (mListener != null) {
            mListener.onResetPassword(extraInfo);
        }
    }
}
