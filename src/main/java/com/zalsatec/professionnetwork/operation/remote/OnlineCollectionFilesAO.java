/*
 * Sends a whole list of file entities to the server's collection call in one request, then in post
 * reports the response code and reply to an optional listener, or 0 and null when there was none.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class OnlineCollectionFilesAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    /**
     * Holds the caller's list reference, so entries the caller changes before exec runs are the
     * ones sent.
     */
    private List<FileEntity> mCollectionFiles;
    OnlineCollectionListener mListener;

    public OnlineCollectionFilesAO(List<FileEntity> collectionFiles, OnlineCollectionListener l) {
        mBoxNetServer = new BoxNetServer();
        this.mCollectionFiles = collectionFiles;
        this.mListener = l;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onLineCollectionFiles(mCollectionFiles);
    }

    @Override
    protected void post() throws Exception {

        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            mListener.onlineCollectionResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onlineCollectionResult(0, null);
        }
    }

    /**
     * Declared inside this class, so it is a separate type from
     * OnlineCollectionAO.OnlineCollectionListener despite the matching method; a listener works
     * with both only if it implements both.
     */
    public interface OnlineCollectionListener {
        void onlineCollectionResult(int res, JSONObject obj);
    }
}
