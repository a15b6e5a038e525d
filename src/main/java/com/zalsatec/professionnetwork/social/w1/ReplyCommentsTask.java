/*
 * Loads one page of replies to a single comment on a file as an asynchronous operation. exec sends
 * neid, page size, page number and comment id to the remote service, and post forwards the
 * response code and JSON to the callback.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ReplyCommentsTask extends AbstractAsyncOperation {
    private long neid;

    private int pageNo;

    private int pageSize;

    private long commentId;

    private ReplyCommentsCallback listener;

    private RemoteApi service;

    private JSONObject result;

    /**
     * pageSize precedes pageNo in the constructor, and exec forwards them in that same order.
     */
    public ReplyCommentsTask(long neid, int pageSize, int pageNo, long commentId, ReplyCommentsCallback listener) {
        this.neid = neid;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.commentId = commentId;
        this.listener = listener;

        this.service = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = service.getReplyComments(neid, pageSize, pageNo, commentId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onReplyCommentsLoaded(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // Without a reply the callback still fires, with code 0 and a null body; a null
                // listener skips it.
                listener.onReplyCommentsLoaded(0, null);
            }
        }
    }

    public interface ReplyCommentsCallback {
        void onReplyCommentsLoaded(int responseCode, JSONObject response);
    }
}
