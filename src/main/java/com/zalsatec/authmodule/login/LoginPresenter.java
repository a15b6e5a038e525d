/*
 * Drives sign-in for two auth modes: it checks the credentials, sends a box or enterprise auth
 * request, and turns the reply into stored user state or a view callback. Both login and
 * restoreSession end in network callbacks that write PreferenceStore and the ContextBase statics.
 * Those callbacks then start the startup, real-name and settings loads, and call the view's
 * success method only after settings finish loading. setAuthType must be called before login,
 * because authType starts null and is compared with equals. Every view call is skipped while no
 * view is set.
 */
package com.zalsatec.authmodule.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.Context_Public;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.authmodule.model.startup.StartupConfigFetcher;
import com.zalsatec.basecontroller.file.SettingsLoader;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.professionnetwork.domain.DomainConfigLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.AccountInfoTask;
import com.zalsatec.professionnetwork.request2.SpaceTask;
import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.professionnetwork.auth.EnterpriseAuthTask;
import com.zalsatec.professionnetwork.auth.NewBoxAuthTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    private PreferenceStore userInfo;

    /**
     * Null until setAuthType runs, and after that only ever auth_type_ent or auth_type_box.
     */
    private String authType;

    private LoginActionListener view;

    /**
     * Set at the top of login, before validation, so the success branch of loginCallback can save
     * exactly what was submitted.
     */
    private String domain;

    private String password;

    /**
     * Only the box auth request receives this flag; the enterprise request is built without it.
     */
    private boolean keepLogin = false;

    private SettingsLoader taskQueue;

    /**
     * Shared by both auth requests, so one handler decides success, second-factor auth or error
     * for either mode.
     */
    private AuthCallback loginCallback = new AuthCallback() {
        @Override
        public void onResult(int statusCode, JSONObject value) {
            if (statusCode == 200) {
                // A 200 body that carries a code key is still treated as a failure: its message is
                // shown and progress is dismissed.
                if (value.has("code")) {
                    ContextBase.getInstance().showToast(value.optString("message"), Toast.LENGTH_SHORT);
                    dismissProgress();
                } else if (value.has("user_id")) {
                    String accountId = value.optString("account_id", "");
                    String userId = value.optString("user_id");
                    String userName = value.optString("user_name");
                    String role = value.optString("role");
                    long used = value.optLong("used", 0L);
                    long quota = value.optLong("quota", 0L);
                    boolean previewSupport = value.optBoolean("preview_support", false);
                    boolean secondaryAuthSupport = value.optBoolean("second_auth", false);
                    int secondaryAuthType = value.optInt("second_auth_type", 0);
                    String prifileColor = value.optString("profile_color");
                    ContextBase.userId = userId;
                    ContextBase.accountId = accountId;
                    ContextBase.isLogin = true;
                    userInfo.setUserColor(prifileColor);
                    userInfo.setUserName(userName);
                    // An empty or missing role is stored as member.
                    if (TextUtils.isEmpty(role))
                        userInfo.setUserRole("member");
                    else
                        userInfo.setUserRole(role);
                    userInfo.setDomain(domain);
                    userInfo.setPasswd(password);
                    userInfo.setUserId(ContextBase.userId);
                    userInfo.setLongSpaceUsed(ContextBase.userId, used);
                    userInfo.setLongSpaceAll(ContextBase.userId, quota);
                    userInfo.setPreviewSupport(ContextBase.userId, previewSupport);
                    userInfo.setSecondaryAuthSupport(secondaryAuthSupport);
                    userInfo.setSecondaryAuthType(secondaryAuthType);

                    //设置session
                    String sessionId = value.optString("X-LENOVO-SESS-ID");
                    // The session ID is stored and pushed into HttpApi and SessionManager before
                    // push registration, the startup fetch and the real-name request are started.
                    userInfo.setSessionId(sessionId);
                    HttpApi.setSessionId(userInfo.getSessionId());
                    SessionManager.setSession(SessionManager.createSession(sessionId), sessionId);
                    ContextBase.mIsSessionOut = false;

                    Context_Public.getInstance().registerPush(ContextBase.userId);
                    Context_Public.getInstance().registerDevice();

                    //加载startupInfo
                    StartupConfigFetcher startupInfoFetcher = new StartupConfigFetcher();
                    startupInfoFetcher.run();

                    loadRealNameStatus();

                    // The view only hears of success once settings have loaded; by then the
                    // default box-auth switch is set to match the chosen mode.
                    taskQueue.loadSettings(new SettingsLoader.SettingsCallback() {
                        @Override
                        public void onSettingsLoaded() {
                            if (authType.equals("auth_type_box")) {
                                DynamicUrlConfig.getInstance().setEnableDefaultBoxAuth(true);
                            } else {
                                DynamicUrlConfig.getInstance().setEnableDefaultBoxAuth(false);
                            }
                            openMainPage();
                        }
                    });
                } else if (value.has("need_auth") && value.optBoolean("need_auth", false)) {
                    String tfaId = value.optString("X-LENOVO-TFA-ID");
                    String mobile = value.optString("mobile");
                    showSecondAuthPage(tfaId, mobile);
                    dismissProgress();
                } else {
                    // A 200 reply that matches none of the keys above is reported as a wrong
                    // server address.
                    ContextBase.getInstance().showToast(R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
                    dismissProgress();
                }
            } else {
                // A null body skips all parsing, but the cleanup at the end of this branch still
                // runs.
                if (null != value) {
                    // ERROR_1008 does its own cleanup and returns early, so none of the error-code
                    // handling below runs for it.
                    if (value.optString(HttpApi.responseCodeKey).equals(HttpApi.errorPrefix + "ERROR_1008")) {
                        ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
                        dismissProgress();
                        DomainConfigLoader.updateDomain();
                        ContextBase.getInstance().cancelAllNotification();
                        return;
                    }

                    String msg = value.optString("message");
                    // optString yields an empty string when code is missing, so the equals checks
                    // below cannot throw and simply match nothing.
                    String errorCode = value.optString("code");

                    // This block only picks the first message shown. The checks after it run
                    // anyway, so a reply such as email_unchecked with a message gives both a toast
                    // and the check-email callback.
                    if (!TextUtils.isEmpty(msg)) {
                        // 获取错误码，提示特殊对话框
                        if ("auto_login_not_allow".equals(errorCode)) {
                            showAutoLoginDenied();
                        } else if ("device_need_bind".equals(errorCode)) {
                            showDeviceNeedBind(msg);
                        } else {
                            ContextBase.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
                    }

                    // The out-of-date dialog appears only while AppConstants.checkAgentVersion is
                    // on.
                    if (errorCode.equals("login:agent is out of date") && AppConstants.checkAgentVersion) {
                        showAgentOutOfDate();
                    }

                    if (errorCode.equals("email_unchecked")) {
                        showEmailVerification();
                    }

                    if (errorCode.equals("account_not_exist_or_invalid") || errorCode.equals("invalid user\\/password")) {
                        // 该帐号不存在，请检查您输入的帐号是否正确
                        showInvalidAccount();
                    }

                    if (errorCode.equals("password is expired")) {
                        // 密码过期，从extra_info中取出token交给界面处理
                        String extra_info = value.optString("extra_info");

                        // If extra_info is not valid JSON, only the stack trace is printed and the
                        // view gets no reset callback.
                        try {
                            JSONObject extra = new JSONObject(extra_info);
                            String token = extra.optString("token");
                            showPasswordExpired(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (errorCode.equals("reset_pwd_forced_new_mobile")) {
                        // 需要重置密码
                        String extra_info = value.optString("extra_info");
                        // The reset codes pass the raw extra_info string to the same view method
                        // that the expired-password path gives a token.
                        showResetPassword(extra_info);
                    }

                    if (errorCode.equals("reset_pwd_forced")) {
                        // 需要重置密码
                        String extra_info = value.optString("extra_info");
                        showResetPassword(extra_info);
                    }


                }
                // Every non-200 outcome except ERROR_1008 ends here: it dismisses progress,
                // refreshes the domain config and clears notifications.
                dismissProgress();
                DomainConfigLoader.updateDomain();
                ContextBase.getInstance().cancelAllNotification();
            }
        }
    };

    private void openMainPage() {
        if (view != null) view.onLoginSucceeded();
    }

    private void showEmailVerification() {
        if (view != null) {
            view.onCheckEmail();
        }
    }

    private void showAutoLoginDenied() {
        if (view != null) {
            view.onAutoLoginDenied();
        }
    }

    private void showAgentOutOfDate() {
        if (view != null) {
            view.onAgentOutOfDate();
        }
    }

    private void showInvalidAccount() {
        if (view != null) {
            view.onInvalidAccount();
        }
    }

    private void showSecondAuthPage(String tfaId, String mobile) {
        if (view != null) {
            view.onSecondAuth(tfaId, mobile);
        }
    }

    private void dismissProgress() {
        if (view != null) {
            view.onDismissProgress();
        }
    }

    private void showPasswordExpired(String token) {
        if (view != null) {
            view.onResetPassword(token);
        }
    }

    /**
     * Any value other than auth_type_ent selects box mode, so auth_type_xyz becomes auth_type_box.
     * A null argument throws.
     */
    public void setAuthType(String authType) {
        if (authType.equals("auth_type_ent"))
            this.authType = "auth_type_ent";
        else
            this.authType = "auth_type_box";
    }

    private void showDeviceNeedBind(String message) {
        if (view != null) {
            view.onNeedBind(message);
        }
    }

    private void showResetPassword(String url) {
        if (view != null) {
            view.onResetPassword(url);
        }
    }

    /**
     * Fire-and-forget: a non-200 reply leaves the stored real-name flag unchanged.
     */
    private void loadRealNameStatus() {
        AccountInfoTask accountInfoTask = new AccountInfoTask(new AccountInfoTask.AccountInfoCallback() {
            @Override
            public void onResult(int statusCode, JSONObject value) {
                if (statusCode == 200) {
                    boolean isRealNameStatus = value.optBoolean("account_auth_status");
                    PreferenceStore.getInstance().setIsRealNameAuthentication(isRealNameStatus);
                }
            }
        });
        RequestEngine.execute(accountInfoTask);
    }

    public LoginPresenter() {
        userInfo = PreferenceStore.getInstance();
        taskQueue = new SettingsLoader();
    }

    public void setKeepLogin(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    public void setView(LoginActionListener view) {
        this.view = view;
    }

    /**
     * Each failed check dismisses progress and returns without sending a request.
     * authorizationCode and directBoxDomain are used only in box mode.
     */
    public void login(String domain, String password, String authorizationCode, String directBoxDomain) {
        this.domain = domain;
        this.password = password;

        // Box mode runs the full format and length checks in validateInput. Enterprise mode only
        // rejects an empty account or password.
        if (authType.equals("auth_type_box")) {
            if (!validateInput(domain, password)) {
                dismissProgress();
                return;
            }
        } else {
            if (TextUtils.isEmpty(domain)) {
                ContextBase.getInstance().showToast(R.string.domain_account_not_null, Toast.LENGTH_SHORT);
                dismissProgress();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ContextBase.getInstance().showToast(R.string.password_cant_be_null, Toast.LENGTH_SHORT);
                dismissProgress();
                return;
            }
        }

        if (authType.equals("auth_type_box")) {
            NewBoxAuthTask boxAuthTask = new NewBoxAuthTask(0, domain, password,
                    authorizationCode, directBoxDomain, keepLogin, loginCallback);
            RequestEngine.execute(boxAuthTask);
        } else {
            EnterpriseAuthTask entAuthTask = new EnterpriseAuthTask(domain, password, loginCallback);
            RequestEngine.execute(entAuthTask);
        }
    }

    /**
     * Reuses the stored session ID rather than asking for credentials, and checks it with a space
     * request.
     */
    public void restoreSession() {
        HttpApi.setSessionId(userInfo.getSessionId());

        RequestEngine.execute(new SpaceTask(new SpaceTask.SpaceListener() {
            @Override
            public void onResult(int statusCode, JSONObject value) {
                // Refreshes the same profile fields as a fresh login. It does not store domain,
                // password or second-auth settings, and leaves the box-auth switch as it was.
                if (statusCode == 200) {
                    String accountId = value.optString("account_id", "");
                    String userId = value.optString("user_id");
                    String userName = value.optString("user_name");
                    String role = value.optString("role");
                    long used = value.optLong("used", 0L);
                    long quota = value.optLong("quota", 0L);
                    boolean previewSupport = value.optBoolean("preview_support", false);
                    String prifileColor = value.optString("profile_color");
                    ContextBase.userId = userId;
                    ContextBase.accountId = accountId;
                    ContextBase.isLogin = true;
                    userInfo.setUserColor(prifileColor);
                    userInfo.setUserName(userName);
                    if (TextUtils.isEmpty(role))
                        userInfo.setUserRole("member");
                    else
                        userInfo.setUserRole(role);
                    userInfo.setUserId(ContextBase.userId);
                    userInfo.setLongSpaceUsed(ContextBase.userId, used);
                    userInfo.setLongSpaceAll(ContextBase.userId, quota);
                    userInfo.setPreviewSupport(ContextBase.userId, previewSupport);
                    ContextBase.mIsSessionOut = false;
                    //设置session
                    SessionManager.setSession(SessionManager.createSession(userInfo.getSessionId()), userInfo.getSessionId());

                    //加载startupInfo
                    StartupConfigFetcher startupInfoFetcher = new StartupConfigFetcher();
                    startupInfoFetcher.run();

                    loadRealNameStatus();

                    taskQueue.loadSettings(new SettingsLoader.SettingsCallback() {
                        @Override
                        public void onSettingsLoaded() {
                            openMainPage();
                        }
                    });
                } else {
                    // Any non-200 reply is shown as a session timeout after the domain config is
                    // refreshed.
                    DomainConfigLoader.updateDomain();
                    ContextBase.getInstance().showToastShort(R.string.session_timeout);
                    dismissProgress();
                }
            }
        }));
    }

    /**
     * Each failure shows its own toast and returns false at the first failed check, so only one
     * message appears.
     */
    private boolean validateInput(String userName, String pwd) {
        if (TextUtils.isEmpty(userName)) {
            ContextBase.getInstance().showToast(R.string.login_username_null, Toast.LENGTH_SHORT);
            return false;
        }

        // The user name must pass at least one of the email, mobile or phone checks.
        if (!StringUtils.isEmail(userName)
                && !StringUtils.isMobilePhone(userName)
                && !StringUtils.isValidPhone(userName)) {
            ContextBase.getInstance().showToast(R.string.login_username_error, Toast.LENGTH_SHORT);
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            ContextBase.getInstance().showToast(R.string.login_password_null, Toast.LENGTH_SHORT);
            return false;
        }

        // The bounds are inclusive: a 5-character password is rejected, while 6 and 32 characters
        // are accepted.
        if (pwd.length() < 6 || pwd.length() > 32) {
            ContextBase.getInstance().showToast(R.string.login_password_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
