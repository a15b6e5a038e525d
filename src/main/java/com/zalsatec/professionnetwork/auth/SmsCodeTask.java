/*
 * Requests an SMS code for an account and type as a user-priority async operation. exec stores the
 * remote reply, and post hands the SmsCodeCallback the reply's response code together with the
 * reply.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SmsCodeTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    private int type;
    SmsCodeCallback callback;
    private JSONObject result;

    public SmsCodeTask(String account, int type, SmsCodeCallback callback) {
        this.account = account;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The type integer goes to onSendSms unchanged, and its meaning is decided by the API.
        result = api.onSendSms(account, type);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (null != result) {
            // For a reply carrying the code key, that integer is passed. For a reply without the
            // key, optInt supplies 0.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // A null reply is signalled as 0 plus null, so callers must null-check the response
            // before reading it.
            callback.onResult(0, null);
        }
    }

    public static interface SmsCodeCallback {
        public void onResult(int code, JSONObject response);
    }

}
