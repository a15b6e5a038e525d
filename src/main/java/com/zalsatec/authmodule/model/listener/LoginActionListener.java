package com.zalsatec.authmodule.model.listener;

/**
 * Events raised by the login screen. Credential and account events carry the server URL with the
 * raw strings.
 */
public interface LoginActionListener {
    void onUrlOpened(String url);

    void onRegister();

    void onRetrievePassword();

    void onSettings();

    void onLoginStart();

    void onLoginError(String error);

    void onLogout();

    void onCredentialsSubmitted(String serverUrl, String username, String password);

    void onAccountSelected(String serverUrl, String username);

    void onCancel();

    void onForeignNumber();
}
