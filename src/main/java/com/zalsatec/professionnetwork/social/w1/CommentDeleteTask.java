/*
 * Deletes one comment from a file as an asynchronous operation. exec sends the file's neid and the
 * comment's id to the remote service and keeps the JSON reply. post then passes the same Comment,
 * the response code and the reply to the callback. Both file and comment must be non-null when
 * exec runs.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CommentDeleteTask extends AbstractAsyncOperation {
    private Comment comment;

    private FileEntity file;

    private CommentDeleteCallback listener;

    private RemoteApi service;

    private JSONObject result;

    public CommentDeleteTask(FileEntity file, Comment comment, CommentDeleteCallback listener) {
        this.comment = comment;
        this.file = file;
        this.listener = listener;

        this.service = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = service.deleteComment(file.neid, comment.id);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onCommentDeleted(comment, result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A null reply is reported as code 0 with a null body; with no listener the result
                // is dropped.
                listener.onCommentDeleted(comment, 0, null);
            }
        }
    }

    public interface CommentDeleteCallback {
        void onCommentDeleted(Comment comment, int responseCode, JSONObject response);
    }

}
