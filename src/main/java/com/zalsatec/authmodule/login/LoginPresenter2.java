/*
 * Drives the account login: it checks the input, sends the login request, interprets the reply
 * and, on success, stores user and session data before telling the view. login calls equals on
 * authType, so setAuthType must be called before login. setView should also come first, because
 * some reply branches call the view without a null check. One LoginResponseHandler instance serves
 * login, a subclass of it serves QR login, and checkSession reuses saveUserSession. domain and
 * passwd keep the last credentials given to login; they are saved on success and handed to the
 * view when a captcha is needed.
 */
package com.zalsatec.authmodule.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.d.session.SessionManager;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.authmodule.model.startup.StartupConfigFetcher;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.BoxAuthTask;
import com.zalsatec.professionnetwork.request2.OauthLoginTask;
import com.zalsatec.professionnetwork.request2.SecurityOpenTask;
import com.zalsatec.professionnetwork.request2.SpaceTask;
import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.professionnetwork.binding.v1.QrCodeLoginTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import org.json.JSONObject;

/**
 * 登录相关界面控制
 */
public class LoginPresenter2 {
    /**
     * May be null. resetSession and the notify helpers check for null, but the captcha and
     * device-bind branches of LoginResponseHandler call it directly.
     */
    private LoginActionListener view;
    private LoginResponseHandler loginHandler = new LoginResponseHandler();
    private PreferenceStore settings;
    //保存用户名和密码
    private String domain;
    private String passwd;
    /**
     * After setAuthType it holds either "auth_type_ent" or "auth_type_box".
     */
    private String authType;

    public LoginPresenter2() {
        settings = PreferenceStore.getInstance();
    }


    /**
     * 设置界面监听接口
     *
     * @param view view监听
     */
    public void setView(LoginActionListener view) {
        this.view = view;
    }


    /**
     * 登录
     *
     * @param username   用户
     * @param password   密码
     * @param verifyCode 验证码
     */
    public void login(String username, String password, String verifyCode, boolean init) {
        // Stored before validation, so even a rejected attempt replaces the previous credentials.
        domain = username;
        passwd = password;
        // The box type checks only the username; the other type requires both username and
        // password.
        if (authType.equals("auth_type_box")) {
            if (!checkUsername(username, password)) {
                //check username error
                resetSession();
                return;
            }
        } else {
            if (TextUtils.isEmpty(username)) {
                ContextBase.getInstance().showToast(R.string.domain_account_not_null, Toast.LENGTH_SHORT);
                resetSession();
                return;
            } else if (TextUtils.isEmpty(password)) {
                ContextBase.getInstance().showToast(R.string.password_cant_be_null, Toast.LENGTH_SHORT);
                resetSession();
                return;
            }
        }

        // Only the box type sends a request; for the ent type, login stops after validation.
        if (authType.equals("auth_type_box")) {
            BoxAuthTask task = new BoxAuthTask(username, password, verifyCode, loginHandler);
            RequestEngine.execute(task);
        }
    }

    public void setAuthType(String authType) {
        // Any value other than "auth_type_ent" selects the box type, and a null argument throws.
        if (authType.equals("auth_type_ent")) {
            this.authType = "auth_type_ent";
        } else {
            this.authType = "auth_type_box";
        }
    }

    /**
     * 保存登录成功后的用户信息
     *
     * @param session
     */
    private void saveUserSession(JSONObject session) {
        // A body whose state is 401 is treated as an expired session and nothing is stored.
        if (session.optInt("state") == 401) {
            ContextBase.getInstance().showToastShort(R.string.session_timeout);
            resetSession();
            return;
        }
        String accountId = session.optString("account_id", "");
        String userId = session.optString("user_id");
        String username = session.optString("user_name");
        String role = session.optString("role");
        long spaceUsed = session.optLong("used", 0);
        long spaceAll = session.optLong("quota", 0);
        int useLocalQuota = session.optInt("use_local_quota", 1);
        boolean previewSupport = session.optBoolean("preview_support", false);
        boolean deliverySafeSwitch = session.optBoolean("delivery_safe_switch");
        settings.setOfflineControlSwitch(deliverySafeSwitch);
        ContextBase.userId = userId;
        ContextBase.accountId = accountId;
        ContextBase.isLogin = true;
        ContextBase.mIsSessionOut = false;

        settings.setUserName(username);
        settings.setUserRole("member");
        // Integer.parseInt throws unless "role" holds a number.
        settings.setUserRoleId(Integer.parseInt(role));
        // Credentials are saved only when login supplied them.
        if (domain != null) {
            settings.setDomain(domain);
            settings.setPasswd(passwd);
        }
        settings.setUserId(ContextBase.userId);
        settings.setLongSpaceUsed(ContextBase.userId, spaceUsed);
        settings.setLongSpaceAll(ContextBase.userId, spaceAll);
        settings.setPreviewSupport(ContextBase.userId, previewSupport);
        settings.setUserLocalQuota(useLocalQuota);

        // The same session id goes to HttpApi, to preferences and to SessionManager.
        String sessionId = session.optString("X-LENOVO-SESS-ID");
        HttpApi.setSessionId(sessionId);
        settings.setSessionId(sessionId);
        SessionManager.setSession(SessionManager.createSession(sessionId), sessionId);

        // Order: the security switch request is issued, then the startup fetch runs, then the view
        // is told the login succeeded.
        fetchSecuritySwitch();
        StartupConfigFetcher fetcher = new StartupConfigFetcher();
        fetcher.run();

        notifyLoginSucceeded();
    }

    /**
     * 登录成功后获取安全机制的开关
     */
    private void fetchSecuritySwitch() {
        RequestEngine.execute(new SecurityOpenTask(ContextBase.accountId, ContextBase.userId, new SecurityOpenTask.SecurityOpenListener() {
            @Override
            public void onResult(int code, JSONObject obj) {
                if (code == 200 && obj != null) {
                    // The switch is stored under ContextBase.userId as it stands when the reply
                    // arrives.
                    settings.setSecurityOpen(ContextBase.userId, obj.optInt("security_classification_switch"));
                }
            }
        }));
    }

    /**
     * Clears the stored session id and dismisses progress only when a view is attached. Without a
     * view, nothing is cleared.
     */
    private void resetSession() {
        if (view != null) {
            settings.setSessionId("");
            view.onDismissProgress();
        }
    }

    /**
     * 通知界面取消
     */
    private void notifyLoginSucceeded() {
        if (view != null) {
            view.onLoginSucceeded();
        }
    }

    /**
     * 通知界面发生错误
     */
    private void notifyAgentOutOfDate() {
        if (view != null) {
            view.onAgentOutOfDate();
        }
    }

    //检验用户名是否为空
    private boolean checkUsername(String username, String password) {
        // Returns false and shows a toast when the username is empty. The password is not checked
        // here.
        if (TextUtils.isEmpty(username)) {
            ContextBase.getInstance().showToast(R.string.login_username_null_privatecloud, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 执行登录回调处理类
     */
    private class LoginResponseHandler implements AuthCallback {

        @Override
        public void onResult(int code, JSONObject obj) {
            // On 200 the captcha flag is checked first. If it is set, the view gets the returned
            // token and the stored credentials, and no session is saved.
            if (code == 200) {
                boolean captcha = obj.optBoolean("captcha");
                String lenovoToken = obj.optString("lenovo_token");
                if (captcha) {
                    view.onCaptchaRequired(lenovoToken, domain, passwd);
                } else {
                    // A "code" key means an error even with status 200. "user_id" means success. A
                    // body with neither gets a hint to check the server address.
                    if (obj.has("code")) {
                        ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                        resetSession();
                    } else if (obj.has("user_id")) {
                        saveUserSession(obj);
                    } else {
                        ContextBase.getInstance().showToast(R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
                        resetSession();
                    }
                }
            } else {
                // The 403 branch reads obj without a null check, so a body is required here. A
                // device-bind-forbidden code goes to the view; any other code shows its message if
                // there is one.
                if (code == 403) {
                    if (TextUtils.equals(obj.optString("code"), "device bind is forbidden")) {
                        view.onDeviceBindForbidden();
                    } else {
                        String errorMessage = obj.optString("message");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ContextBase.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
                        }
                    }
                    resetSession();
                } else {
                    if (obj != null) {
                        // The unauthorized error code returns early, so notifications are not
                        // cancelled in this case.
                        if (obj.optString(HttpApi.responseCodeKey).equals(HttpApi.errorPrefix + "ERROR_1008")) {
                            ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
                            resetSession();
                            return;
                        }
                        String errorMessage = obj.optString("message");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ContextBase.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
                        } else {
                            ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
                        }
                        // The agent-out-of-date code notifies the view after the message toast.
                        if (obj.optString("code").equals("login:agent is out of date")) {
                            notifyAgentOutOfDate();
                        }
                    }
                    // Every other failure, including one with no body, resets the session and
                    // cancels all notifications.
                    resetSession();
                    ContextBase.getInstance().cancelAllNotification();
                }
            }
        }


    }


    /**
     * 扫码登录 获取登录信息
     *
     * @param userId  用户ID
     * @param authUid 验证ID
     */
    public void fetchUserSlug(long userId, String authUid) {
        // The parent handler runs first and does the full login handling. Only after that is the
        // user slug recorded as the login name.
        LoginResponseHandler callback = new LoginResponseHandler() {
            @Override
            public void onResult(int code, JSONObject obj) {
                super.onResult(code, obj);
                if (code == 200 && obj != null) {
                    if (obj.has("user_id")) {
                        String userSlug = obj.optString("user_slug");
                        ContextBase.getInstance().setAuthLoginName(userSlug);
                    }
                }
            }
        };
        QrCodeLoginTask task = new QrCodeLoginTask(callback);
        // The login arguments must be set before the task is executed.
        task.setLoginArgs(userId, authUid);
        RequestEngine.execute(task);
    }

    /**
     * Oauth2 登录消息执行及回调
     *
     * @param oauthCallback oauth2登录消息回调接口
     */
    public void startOauthLogin(OauthLoginTask.OauthLoginCallback oauthCallback) {
        // The caller's callback handles the OAuth result entirely; this presenter does not process
        // it.
        OauthLoginTask task = new OauthLoginTask(oauthCallback);
        RequestEngine.execute(task);
    }

    /**
     * session校验
     */
    public void checkSession() {
        // Puts the saved session id back into HttpApi before checking it. A 200 reply goes through
        // saveUserSession, which skips credential storage here because domain is still null.
        HttpApi.setSessionId(settings.getSessionId());
        SpaceTask space = new SpaceTask(new SpaceTask.SpaceListener() {
            @Override
            public void onResult(int code, JSONObject object) {
                if (code == 200) {
                    saveUserSession(object);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.session_timeout);
                    resetSession();
                }
            }
        });
        RequestEngine.execute(space);
    }


}
