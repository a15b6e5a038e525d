/*
 * Asks the server, through approveCreateUploadTask, to create an upload-task approval for one
 * FileEntity and delivers the response to an optional listener. The constructor keeps the entity
 * and builds its own BoxNetServer. exec() stores the returned JSONObject in mResult. post()
 * depends on that stored value: a reply gives its RESPONSE_CODE (0 when missing) and the object,
 * while no reply gives 0 and null.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveCreateUploadTaskAO extends AbstractAsyncOperation {
    OnApproveCreateUploadTaskListener mListener;

    public interface OnApproveCreateUploadTaskListener {
        void onApproveCreateUploadTaskResult(int statusCode, JSONObject jsonObject);
    }

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * The entity is held by reference, so any change made to it before exec() runs is what gets
     * sent to the server.
     */
    private FileEntity mFileEntity;

    public ApproveCreateUploadTaskAO(FileEntity mFileEntity, OnApproveCreateUploadTaskListener listener) {
        this.mFileEntity = mFileEntity;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveCreateUploadTask(mFileEntity);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        if (mResult != null) {
            this.mListener.onApproveCreateUploadTaskResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveCreateUploadTaskResult(0, null);
        }
    }
}
