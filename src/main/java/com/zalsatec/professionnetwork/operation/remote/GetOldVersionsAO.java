/*
 * Fetches the older versions of one file, given by path and neid, and hands the response code and
 * JSON to a listener. exec goes through the router to one of two variants, which call different
 * server methods. Both only set jsonResult, which post reads afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetOldVersionsAO extends AbstractAsyncOperation {

    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnGetOldVersionsListener mListener;
    private String mPath;
    private long mNeid;

    public GetOldVersionsAO(String path,long neid,OnGetOldVersionsListener listener) {
        mListener = listener;
        mPath = path;
        mNeid=neid;
    }

    public interface OnGetOldVersionsListener {
        void onGetOldVersionsResult(int resCode, JSONObject json);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    // Dispatched through RouterController to the matching execMethod* variant.
    public void execMethod(){
        RouterController.methodRouter(this, "execMethod");
    }

    public void execMethodpublic(){
        // Sends only the path and neid.
        jsonResult = mBoxNetServer.getOldVersions(mPath, mNeid);
    }

    public void execMethodprivate60(){
        // This variant passes fixed values 0 and 200 after the path and neid and calls a separate
        // server method.
        jsonResult = mBoxNetServer.getOldVersionsPrivate(mPath,mNeid,0,200);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (jsonResult != null) {
            // optInt returns 0 when the code is missing, the same value as the null path below.
            mListener.onGetOldVersionsResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.onGetOldVersionsResult(0, null);
        }
    }
}
