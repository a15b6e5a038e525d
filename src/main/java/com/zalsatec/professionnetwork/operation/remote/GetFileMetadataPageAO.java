/*
 * Fetches the metadata page of one folder through BoxNetServer and reports the response code and
 * JSON to a listener. exec stores the reply in mJson, and post reads that field after it.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFileMetadataPageAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mJson;
    private GetFileMetadataPageListener mListener;
    private FileEntity mFolder;

    private int mOffset;
    private int mLimit;
    private String mSort;
    private String mOrderby;
    private boolean mIsDirOnly;

    public interface GetFileMetadataPageListener {
        void getFileMetadataPageResult(int resCode, JSONObject json);
    }

    public GetFileMetadataPageAO(FileEntity folder, GetFileMetadataPageListener listener) {
        mListener = listener;
        mFolder = folder;
    }

    @Override
    protected void exec() throws Exception {
        // Without a folder no request is made, and post then reports (0, null).
        if (mFolder != null)
            mJson = mBoxNetServer.retrieveMetadataPage(mFolder);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mJson != null) {
            // The code is read with optInt, so a response without it reports 0, the same as the
            // null-response path.
            mListener.getFileMetadataPageResult(mJson.optInt(RequestParser.RESPONSE_CODE), mJson);
        } else {
            mListener.getFileMetadataPageResult(0,null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
