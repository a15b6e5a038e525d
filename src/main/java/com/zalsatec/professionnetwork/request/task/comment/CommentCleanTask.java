package com.zalsatec.professionnetwork.request.task.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 评论列表，清空所有评论
 */
public class CommentCleanTask extends AbstractAsyncOperation {

    CommentCleanCallback callback;
    private JSONObject response;
    private RemoteApi api = new RemoteApiImpl();

    public CommentCleanTask(CommentCleanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        response = api.onCleanCommentList();
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (response != null) {
            callback.onResult(response.optInt(HttpApi.responseCodeKey));
        } else {
            callback.onResult(0);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface CommentCleanCallback {
        void onResult(int code);
    }
}
