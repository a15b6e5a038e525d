/*
 * Asks RemoteApi's approveGetUsers for a group id and an int type, and gives the JSON reply to a
 * Callback. All inputs are fixed at construction. exec stores the reply in result, and post
 * converts it into the callback's code and response arguments.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveGetUsersTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private long groupId;
    /**
     * Passed unchanged to approveGetUsers, with no range check here.
     */
    private int type;

    public ApproveGetUsersTask(long groupId, int type, Callback callback) {
        this.groupId = groupId;
        this.type = type;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveGetUsers(groupId, type);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a callback the reply is discarded, even though exec still made the request.
        if (callback == null)
            return;
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
