/*
 * Asks the server to delete one comment of a file and reports the outcome to a listener. The file
 * is identified by its nsid and neid, and the comment by its id. exec stores the JSON reply in
 * result, and post, which reads that field, must come after it.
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

public class DeleteCommentTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private CommentInfo comment;
    private FileEntity file;
    private DeleteCommentListener listener;

    public interface DeleteCommentListener {
        void onCommentDeleted(CommentInfo comment, int status, JSONObject content);
    }

    public DeleteCommentTask(FileEntity file, CommentInfo comment, DeleteCommentListener listener) {
        this.comment = comment;
        this.file = file;
        this.listener = listener;
        this.apiClient = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // Only the three ids go to the server; the comment object is kept so post can hand it back
        // to the listener for matching.
        this.result = this.apiClient.deleteCommentPrivate(this.file.nsid,this.file.neid, this.comment.id);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener nothing is reported. A null reply maps to status 0 with null content.
        // Otherwise optInt reads the response code and returns 0 if the key is missing, so a
        // status of 0 alone does not tell the two cases apart.
        if (this.listener != null) {
            if (this.result != null) {
                this.listener.onCommentDeleted(this.comment, this.result.optInt(HttpApi.responseCodeKey), this.result);
            } else {
                this.listener.onCommentDeleted(this.comment, 0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
