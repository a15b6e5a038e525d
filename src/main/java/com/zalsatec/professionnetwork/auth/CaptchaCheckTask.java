/*
 * Checks a captcha for an account as a user-priority async operation. exec sends the account,
 * captcha and type to the remote API and stores the JSON reply in result. post then gives the
 * reply's response code and the reply itself to the CaptchaCallback. The result field is the only
 * state carried from exec to post.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CaptchaCheckTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    private String captcha;
    private int type;
    CaptchaCallback callback;
    private JSONObject result;

    public CaptchaCheckTask(String account, String captcha, int type, CaptchaCallback callback) {
        this.account = account;
        this.captcha = captcha;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onCheckCaptcha(account, captcha, type);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // With no callback the reply is simply discarded.
        if (callback == null) {
            return;
        }
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // A null reply is reported as code 0 with a null response. optInt also yields 0 when a
            // reply lacks the code key, so callers should test the response for null rather than
            // rely on the code alone.
            callback.onResult(0, null);
        }
    }

    public static interface CaptchaCallback {
        public void onResult(int code, JSONObject response);
    }

}
