/*
 * Asks the box server to restore the file identified by a path and neid to the revision given as
 * rev, and reports the server's JSON reply to a listener. exec stores the reply in jsonResult and
 * post forwards it, with code 0 and null when there is none. isSame compares two operations by the
 * same three request values, so two restores of one file to one revision count as the same
 * request.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 恢复文件的旧版本
 */
public class RestoreOldVersionsAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnRestoreOldVersionsListener mListener;
    /**
     * Reply from exec; it is named differently from the other operations' mResult but is used the
     * same way.
     */
    private JSONObject jsonResult;
    private String mPath;
    private long mNeid;
    private String mRev;

    public RestoreOldVersionsAO(String path, long neid, String rev, OnRestoreOldVersionsListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mPath = path;
        mNeid = neid;
        mRev = rev;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.restoreOldVersion(mPath, mNeid, mRev);
    }

    /**
     * Returns 0 when o is another RestoreOldVersionsAO with the same path, rev and neid, and -1
     * otherwise. For example, two restores of the same path and neid 42 to different revisions
     * return -1.
     */
    @Override
    public int isSame(IAsyncOperation o) {
        // instanceof is already false for null, so the null test does not change the outcome.
        if (o == null || !(o instanceof RestoreOldVersionsAO)) {
            return -1;
        }

        RestoreOldVersionsAO opt = (RestoreOldVersionsAO) o;
        // The strings are compared with equals and the neid with ==. This instance's path and rev
        // are dereferenced here, so they must be non-null when isSame is called.
        if (mPath.equals(opt.mPath) && mRev.equals(opt.mRev) && mNeid == opt.mNeid) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (jsonResult != null) {
            // The code comes from the reply's response-code field, or 0 if that field is absent.
            mListener.onRestoreOldVersionsResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.onRestoreOldVersionsResult(0, null);
        }
    }

    /**
     * 回调接口，主要用于返回结果
     */
    public interface OnRestoreOldVersionsListener {

        void onRestoreOldVersionsResult(int code, JSONObject result);
    }
}
