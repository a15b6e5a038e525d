/*
 * Fetches the current user's abilities from the RemoteApi and hands the JSON reply to a listener.
 * exec stores the reply in result, and post reports its response code with the JSON. No reply
 * becomes code 0 with null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UserAbilityTask extends AbstractAsyncOperation {
    UserAbilityListener listener;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface UserAbilityListener {
        void onResult(int code, JSONObject result);
    }

    public UserAbilityTask(UserAbilityListener listener) {
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If getUserAbility throws, result stays null and the exception leaves exec.
        this.result = this.api.getUserAbility();
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        UserAbilityListener userAbilityListener = this.listener;
        if (userAbilityListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt gives 0 when the code key is absent or not numeric.
            userAbilityListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            userAbilityListener.onResult(0, null);
        }
    }
}
