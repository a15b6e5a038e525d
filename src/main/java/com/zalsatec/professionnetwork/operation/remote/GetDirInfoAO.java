/*
 * Looks up directory information for a FileEntity on the server and forwards the result to a
 * listener. exec stores the JSON reply in mResult. post passes its response code and the object
 * on, or code 0 with null when the lookup returned nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetDirInfoAO extends AbstractAsyncOperation{

    private IBoxNetServer mBoxNetServer;
    private FileEntity mFile;
    /**
     * Package-private, so classes in this package can replace or clear it; when it is null, post
     * returns without calling anything.
     */
    OnGetDirInfoListener mListener;
    private JSONObject mResult;

    public GetDirInfoAO(FileEntity file, OnGetDirInfoListener listener) {
        mBoxNetServer = new BoxNetServer();
        mFile = file;
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getDirInfo(mFile);

    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        } else {
            if (mResult != null) {
                // optInt gives 0 if the response code is missing.
                mListener.OnGetDirInfoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                // Code 0 together with a null object is how callers recognise that the server call
                // gave no reply.
                mListener.OnGetDirInfoResult(0, null);
            }

        }
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }
    public interface OnGetDirInfoListener {
        void OnGetDirInfoResult(int code, JSONObject jsonObject);
    }
}
