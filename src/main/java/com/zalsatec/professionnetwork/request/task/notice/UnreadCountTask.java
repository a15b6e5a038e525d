package com.zalsatec.professionnetwork.request.task.notice;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 消息中心，获取未读消息数
 */
public class UnreadCountTask extends AbstractAsyncOperation {

    UnreadCountCallback callback;
    private RemoteApi api;
    private JSONObject response;

    public UnreadCountTask(UnreadCountCallback callback) {
        this.callback = callback;
        api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        response = api.msgUnread();
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (response != null) {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), response);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface UnreadCountCallback {
        void onResult(int code, JSONObject unreadMsg);
    }

}
