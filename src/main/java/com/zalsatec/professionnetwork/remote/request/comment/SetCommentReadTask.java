/*
 * Marks a single comment as read on the server and reports the server's response code and JSON
 * reply to a listener. The whole CommentInfo is passed to the API call rather than separate ids.
 * exec stores the reply, and post forwards it afterwards.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SetCommentReadTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private CommentInfo comment;
    CommentReadListener listener;

    public interface CommentReadListener {
        void onCommentRead(int status, JSONObject res);
    }

    public SetCommentReadTask(CommentInfo comment, CommentReadListener listener) {
        this.apiClient = new RemoteApiImpl();
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    protected void exec() throws Exception {
        // Only the comment reference is held, so any changes made to that object before exec runs
        // reach the request.
        result = apiClient.setCommentDataRead(this.comment);
    }

    @Override
    protected void post() throws Exception {
        // No listener means nothing to report.
        if (this.listener == null) {
            return;
        }
        // A null reply is reported as status 0 with null content. A reply lacking the code key
        // also gives 0 through optInt.
        if (this.result != null) {
            this.listener.onCommentRead(this.result.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            this.listener.onCommentRead(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
