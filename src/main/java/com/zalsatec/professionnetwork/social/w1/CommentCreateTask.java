/*
 * Posts a new comment on a file as an asynchronous operation. exec joins the comment's mention ids
 * into a comma-separated string and sends it with the file's neid, the content and the reply
 * fields, and post reports the outcome. The callback gets the same Comment back with the response
 * code and JSON, so the response can be matched to the comment that was sent.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.Iterator;

import org.json.JSONObject;

public class CommentCreateTask extends AbstractAsyncOperation {
    private Comment comment;

    private FileEntity file;

    private CommentCreateCallback listener;

    private RemoteApi service;

    private JSONObject result;

    public CommentCreateTask(FileEntity file, Comment comment, CommentCreateCallback listener) {
        this.comment = comment;
        this.file = file;
        this.listener = listener;
        this.service = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // 以逗号拼接被提及的用户
        String mentions = "";
        // mentionIds must be non-null and hold Strings. Any other element type throws
        // ClassCastException at the cast.
        Iterator iter = comment.mentionIds.iterator();
        while (iter.hasNext()) {
            mentions += (String) iter.next() + ",";
        }
        // Strips the trailing comma: for ids "a" and "b" the loop builds "a,b," and this leaves
        // "a,b". With no mentions the string stays empty.
        if (!mentions.equals("")) {
            mentions = mentions.substring(0, mentions.length() - 1);
        }
        // replyId and replyName are forwarded as they are in the Comment.
        result = service.createComment(file.neid, comment.content, mentions, comment.replyId, comment.replyName);
    }


    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onCommentCreated(comment, result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A missing reply is reported as code 0 with a null body.
                listener.onCommentCreated(comment, 0, null);
            }
        }
    }

    public interface CommentCreateCallback {
        void onCommentCreated(Comment comment, int responseCode, JSONObject response);
    }
}
