package com.zalsatec.professionnetwork.request.task.notice;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 获取消息链接
 */
public class MessageUrlTask extends AbstractAsyncOperation {

    MessageUrlCallback callback;
    private RemoteApi api;
    private String url;
    private JSONObject response;

    public MessageUrlTask(String url, MessageUrlCallback callback) {
        this.url = url;
        this.callback = callback;
        api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        response = api.messageUrl(url);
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

    public interface MessageUrlCallback {
        void onResult(int code, JSONObject messageUrl);
    }
}
