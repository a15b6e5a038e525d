/*
 * Requests metadata for one folder through BoxNetServer and passes the response code and raw JSON
 * to a listener. The constructor stores the folder and fills the request options through init.
 * exec sends the request and keeps the reply in mJson, and post reads that field afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFileMetadataInfoAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mJson;
    private GetFileMetadataInfoListener mListener;
    private FileEntity mFolder;

    private int mOffset;
    private int mLimit;
    private String mSort;
    private String mOrderby;
    private boolean mIsDirOnly;

    public interface GetFileMetadataInfoListener {
        void getFileMetadataInfoResult(int resCode, JSONObject json);
    }

    public GetFileMetadataInfoAO(FileEntity folder, GetFileMetadataInfoListener listener) {
        mFolder = folder;
        // init is private and this is its only caller, so every request uses these values: offset
        // and limit -1, no sort or order, and isDirOnly false.
        init(-1, -1, null, null, false, listener);
    }

    private void init(int offset, int limit, String sort, String orderby, boolean isDirOnly,
                      GetFileMetadataInfoListener listener) {
        mOffset = offset;
        mLimit = limit;
        mSort = sort;
        mOrderby = orderby;
        mIsDirOnly = isDirOnly;
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // A null folder skips the request and leaves mJson null, so post reports (0, null).
        if (mFolder != null)
            mJson = mBoxNetServer.retrieveMetadata(mFolder, mOffset, mLimit, 0, 50, mSort, mOrderby, mIsDirOnly);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mJson != null) {
            // optInt returns 0 if the response lacks a code, the same value the null branch
            // reports.
            mListener.getFileMetadataInfoResult(mJson.optInt(RequestParser.RESPONSE_CODE), mJson);
        } else {
            mListener.getFileMetadataInfoResult(0,null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
