/*
 * Sends a new comment (or a reply, via replyToId) on a file to the server and hands the server's
 * answer to a listener. The constructor captures the file, the comment and the listener. exec
 * derives the file type and the mention string, then stores the JSON reply in result. post reads
 * that field, so it only reports something meaningful after exec has run.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CreateCommentTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private CommentInfo comment;
    private FileEntity file;
    private CreateCommentListener listener;

    public interface CreateCommentListener {
        void onCommentCreated(CommentInfo comment, int status, JSONObject content);
    }

    public CreateCommentTask(FileEntity file, CommentInfo comment, CreateCommentListener listener) {
        this.comment = comment;
        this.file = file;
        this.listener = listener;
        this.apiClient = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // Takes the text after the last dot of the path as the type, e.g. "docs/plan.v2.pdf" gives
        // "pdf"; a path with no dot yields the whole path, because lastIndexOf returns -1 and
        // substring starts at 0.
        String type = file.path.substring(file.path.lastIndexOf(".") + 1, file.path.length());
        // comma-separated ids of the mentioned users
        String atString = "";
        // mentionedUserIds must be non-null for this loop; an empty list just leaves atString
        // empty.
        for (Integer id : this.comment.mentionedUserIds) {
            atString += id + ",";
        }
        // Drops the trailing comma the loop leaves, so ids 3 and 7 go from "3,7," to "3,7"; with
        // no mentions the trim is skipped.
        if (!atString.equals("")) {
            atString = atString.substring(0, atString.length() - 1);
        }
        this.result = this.apiClient.createCommentPrivate(this.file.nsid,this.file.pathType, this.file.neid, this.comment.type,
                type,atString,this.comment.content,this.comment.replyToId);
    }

    @Override
    protected void post() throws Exception {
        if (this.listener != null) {
            if (this.result != null) {
                // The status is the reply's response code; optInt gives 0 when that key is absent,
                // the same value used below when there is no reply at all.
                this.listener.onCommentCreated(this.comment, this.result.optInt(HttpApi.responseCodeKey), this.result);
            } else {
                this.listener.onCommentCreated(this.comment, 0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
