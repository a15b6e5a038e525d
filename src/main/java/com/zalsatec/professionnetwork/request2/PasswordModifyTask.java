/*
 * Changes an account's password through the remote API and reports the outcome to a
 * PasswordModifyCallback. The constructor stores the account and both passwords; exec sends them
 * to passwordModify as given and keeps the reply, and post delivers the reply's code and body, or
 * 0 and null if there is none.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 修改密码api
 */
public class PasswordModifyTask extends AbstractAsyncOperation {
    private JSONObject result;
    private PasswordModifyCallback callback;
    private RemoteApi api;
    private String account;
    private String oldPassword;
    private String newPassword;

    public PasswordModifyTask(String account, String oldPassword, String newPassword, PasswordModifyCallback callback) {
        this.callback = callback;
        this.api = new RemoteApiImpl();
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void exec() throws Exception {
        // Arguments go in the order account, old, new; all three are strings, so swapping the two
        // passwords would still compile.
        result = api.passwordModify(account, oldPassword, newPassword);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }


    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface PasswordModifyCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
