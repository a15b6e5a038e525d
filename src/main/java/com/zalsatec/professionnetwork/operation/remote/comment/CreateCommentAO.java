/*
 * Posts a new comment on a file and reports the outcome to a listener along with the original
 * Comment. exec turns the comment's mentioned member ids into a comma-separated string and sends
 * it with the file's neid, the text and the reply target. post then reads the stored reply. The
 * listener gets the response code from that reply, or 0 with a null result when none was stored.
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

public class CreateCommentAO extends AbstractAsyncOperation {

    /**
     * Receives the same Comment instance that was passed to the constructor, so the caller can
     * match each result to its request.
     */
    public interface OnCreateCommentResultListener {
        public void onCreateCommentResult(Comment comment, int responseCode,
                JSONObject result);
    }

    private OnCreateCommentResultListener mListener;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private FileEntity mFile;
    private Comment mComment;

    public CreateCommentAO(FileEntity file, Comment comment,
            OnCreateCommentResultListener listener) {
        this.mComment = comment;
        this.mFile = file;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        // Join the mentioned user ids into a comma-separated list.
        String is_cc = "";
        // memberIds must not be null. For ids 3 and 7 the loop builds "3,7,", and the trim
        // below leaves "3,7". An empty list leaves is_cc empty.
        for (Integer user_id : mComment.memberIds) {
            is_cc += user_id+",";
        }
        if (!is_cc.equals("") ) {
            is_cc = is_cc.substring(0, is_cc.length() - 1);
        }

        // replyId and replyName are passed through unchanged from the Comment.
        mResult = mBoxNetServer.createComment(mFile.neid,
                mComment.content, is_cc, mComment.replyId, mComment.replyName);


    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onCreateCommentResult(mComment, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                // A code of 0 with a null result means that no reply was stored.
                mListener.onCreateCommentResult(mComment, 0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

}
