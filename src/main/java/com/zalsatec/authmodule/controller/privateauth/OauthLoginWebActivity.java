/*
 * Reuses the OAuth login web page and, after a successful login, sets result code
 * CODE_THIRD_LOGIN_WEB (10010) just before the activity finishes.
 */
package com.zalsatec.authmodule.controller.privateauth;

public class OauthLoginWebActivity extends ThirdLoginWebPrivateActivity {
    public final static int CODE_THIRD_LOGIN_WEB = 10010;

    @Override
    protected void setLoginResult() {
        setResult(CODE_THIRD_LOGIN_WEB);
    }

}
