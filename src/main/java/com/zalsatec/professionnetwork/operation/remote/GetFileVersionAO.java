/*
 * Asks the server for version information about one file and hands the response code and JSON to a
 * listener. exec fills mResult, and post reads it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFileVersionAO extends AbstractAsyncOperation {
    private FileEntity mFile;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    OnGetFileVersionListener mListener;
    public GetFileVersionAO(FileEntity file,OnGetFileVersionListener listener) {
        mFile=file;
        mBoxNetServer=new BoxNetServer();
        mListener=listener;
    }

    public interface OnGetFileVersionListener {
        void OnGetFileVersionResult(int resCode, JSONObject json);
    }

    @Override
    protected void exec() throws Exception {
        // The request is sent whatever mFile holds; any handling of a null file is left to
        // getFileVersion.
        mResult=mBoxNetServer.getFileVersion(mFile);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mResult != null) {
            // optInt returns 0 when the code key is missing from the response.
            mListener.OnGetFileVersionResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // A null response, or a post with no exec before it, reports code 0 and no JSON.
            mListener.OnGetFileVersionResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
