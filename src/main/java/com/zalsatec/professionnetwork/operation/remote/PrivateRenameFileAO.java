/*
 * Asks the box server to rename a private file from one path to another and passes the server's
 * JSON reply to a listener. exec makes the call with the share flag, both paths and the file
 * entity, and stores the reply in mResult. post reads that field afterwards, so the two must run
 * in that order. When no reply was stored, the listener gets code 0 and null.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PrivateRenameFileAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private boolean mIgnoreShare;
    private String mFromPath;
    private String mToPath;
    private FileEntity mFile;
    /**
     * Package-private, unlike the other fields; when it is null, post returns at once and the
     * reply is never delivered.
     */
    OnFileRenamedListener mListener;
    private JSONObject mResult;

    public PrivateRenameFileAO(boolean ignoreShare, String fromPath,
                               String toPath, FileEntity file, OnFileRenamedListener listener) {
        mBoxNetServer = new BoxNetServer();
        mIgnoreShare = ignoreShare;
        mFromPath = fromPath;
        mToPath = toPath;
        mFile = file;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Both paths go to the server exactly as given; this class does not check that they differ
        // or are non-empty.
        mResult = mBoxNetServer.privateRenameFile(mIgnoreShare, mFromPath, mToPath, mFile);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // A reply that lacks the response-code field still reaches the listener, with code 0
            // from optInt.
            mListener.OnFileRenameResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.OnFileRenameResult(0, null);
        }
    }

    public interface OnFileRenamedListener {
        /**
         * @param code   HTTP Response Code
         */
        void OnFileRenameResult(int code, JSONObject result);
    }

}
