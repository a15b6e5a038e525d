package com.zalsatec.authmodule.controller.login;

import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.OauthLoginTask;

/**
 * Fetches the server's OAuth sign-in configs at start; OauthLoginTask stores them for the sign-in
 * screen and its More menu.
 */
public class OauthLoginController {

    public void requestOauthLogin(OauthLoginTask.OauthLoginCallback callback) {
        RequestEngine.execute(new OauthLoginTask(callback));
    }
}
