/*
 * Deletes one comment from a file on the server and reports back with the Comment that was
 * targeted. The comment is addressed by the file's neid and the comment's id. exec stores the
 * reply, and post hands the listener its response code and JSON, or 0 and null when no reply was
 * stored.
 */
package com.zalsatec.professionnetwork.operation.remote.comment;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class DeleteCommentAO extends AbstractAsyncOperation {
    
    /**
     * Receives the same Comment that was passed to the constructor, so the caller can tell which
     * comment a result belongs to.
     */
    public static interface OnDeleteCommentResultListener {
        public void onDeleteCommentResult(Comment comment, int responseCode, JSONObject result);
    }
    
    private OnDeleteCommentResultListener mListener;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private FileEntity mFile;
    private Comment mComment;
    
    public DeleteCommentAO(FileEntity file, Comment comment, OnDeleteCommentResultListener listener) {
        this.mComment = comment;
        this.mFile = file;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }
    
    @Override
    protected void exec() throws Exception {
        // Only neid and id are read; the other Comment fields play no part in the request.
        mResult = mBoxNetServer.deleteComment(mFile.neid, mComment.id);
    }
    
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onDeleteCommentResult(mComment, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onDeleteCommentResult(mComment, 0, null);
            }
        }
    }
    
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

}
