/*
 * Calls approveIsExistPolicy for one FileEntity and forwards the answer to an optional listener.
 * The constructor stores the entity and creates a new BoxNetServer. exec() performs the request
 * and stores the returned JSONObject in mResult. post() reads it afterwards: a reply gives optInt
 * of RESPONSE_CODE plus the reply, where a missing code becomes 0, and no reply gives 0 and null.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveIsExistPolicyAO extends AbstractAsyncOperation {
    OnApproveIsExistPolicyListener mListener;

    public interface OnApproveIsExistPolicyListener {
        void onApproveIsExistPolicyResult(int statusCode, JSONObject jsonObject);
    }

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * The file is kept by reference and is not checked for null here. Its state at the time exec()
     * runs is what the server receives.
     */
    private FileEntity mFile;

    public ApproveIsExistPolicyAO(FileEntity file, OnApproveIsExistPolicyListener listener) {
        this.mFile = file;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveIsExistPolicy(mFile);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        if (mResult != null) {
            this.mListener.onApproveIsExistPolicyResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveIsExistPolicyResult(0, null);
        }
    }
}
