package com.zalsatec.authmodule.model.listener;

/**
 * Events raised by the login presenters. The captcha and second-auth events carry the token or TFA
 * id with the raw strings.
 */
public interface LoginActionListener {
    void onResetPassword(String token);

    void onDismissProgress();

    void onLoginSucceeded();

    void onAutoLoginDenied();

    void onAgentOutOfDate();

    void onNeedBind(String message);

    void onCheckEmail();

    void onCaptchaRequired(String token, String username, String password);

    void onSecondAuth(String tfaId, String mobile);

    void onInvalidAccount();

    void onDeviceBindForbidden();
}
