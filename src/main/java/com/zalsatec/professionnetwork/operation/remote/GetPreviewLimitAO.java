/*
 * Asks the server for the preview limit of one file id within mNsid and passes the response code
 * and JSON to a listener. exec stores the reply in mResult, and post reads it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetPreviewLimitAO extends AbstractAsyncOperation {
    private long neid;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    GetPreviewLimitListener mListener;
    private String mNsid;

    public interface GetPreviewLimitListener {
        void GetPreviewLimitResult(int resCode, JSONObject json);
    }

    public GetPreviewLimitAO(long neid,String nsid, GetPreviewLimitListener listener) {
        // this. is required because the parameter shadows the field of the same name.
        this.neid = neid;
        mNsid=nsid;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The id is passed first and mNsid second, the reverse of neither being checked here.
        mResult = mBoxNetServer.getPreViewLimit(neid,mNsid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mResult != null) {
            // optInt returns 0 if the code key is absent, the same code the null branch reports.
            mListener.GetPreviewLimitResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.GetPreviewLimitResult(0, null);
        }
    }
}
