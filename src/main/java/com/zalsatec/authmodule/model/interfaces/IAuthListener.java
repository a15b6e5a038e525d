/*
 * Callback contract that sign-in code uses to report outcomes to its caller: success or failure,
 * password resets, binding, update, email and second-step prompts, and WeChat login with its
 * credentials.
 */
package com.zalsatec.authmodule.model.interfaces;

public interface IAuthListener {

    void onAuthFailed();

    void onAuthSucceeded();

    void onAdminResetPassword(String msg);

    void onResetPassword(String msg);

    void onCheckEmail();

    void onOpenEyes();

    void onForceUpdate();

    void showDeviceInfo();

    void onNeedBind(String message);

    void onCleanPassword();

    void onSecondAuth(String username, String password);

    void onWechatLogin(String username, String password, String accountId);

}
