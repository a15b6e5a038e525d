/*
 * Fetches earlier versions of a file, identified by path and id, and reports the JSON reply to a
 * listener. exec hands control to a by-name dispatch, and whichever execMethod variant it reaches
 * fills jsonResult. post then reads that field. If no variant assigns it, the listener gets 0 and
 * null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OldVersionsTask extends AbstractAsyncOperation {
    ResultListener mListener;
    private String mPath;
    private long mNeid;
    private JSONObject jsonResult;
    /**
     * Created at field initialisation rather than in the constructor as the other tasks do; either
     * way each task holds its own instance.
     */
    private RemoteApi mBoxNetServer = new RemoteApiImpl();

    public OldVersionsTask(String path, long neid, ResultListener listener) {
        this.mListener = listener;
        this.mPath = path;
        this.mNeid = neid;
    }

    @Override
    protected void exec() throws Exception {

        execMethod();
    }

    // Dispatches by name to one of the execMethod* variants below
    public void execMethod() {
        ActivityLauncher.invokeMethod(this, "execMethod");
    }


    public void execMethodpublic() {
        jsonResult = mBoxNetServer.getOldVersions(mPath, mNeid);
    }

    public void execMethodprivate60() {
        // Unlike the public variant, this passes the fixed extra arguments 0 and 200 along with
        // the path and id.
        jsonResult = mBoxNetServer.getOldVersionsPrivate(mPath, mNeid, 0, 200);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            mListener.onResult(jsonResult.optInt(HttpApi.responseCodeKey), jsonResult);
        } else {
            mListener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
