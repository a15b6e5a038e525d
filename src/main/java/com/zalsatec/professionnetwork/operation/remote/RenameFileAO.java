/*
 * Asks the box server to rename a file to a target path and passes the server's JSON reply to a
 * listener. Unlike PrivateRenameFileAO, no source path is given: only the share flag, the target
 * path and the file entity are sent. exec stores the reply in mResult and post forwards it, with
 * code 0 and null when there is no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class RenameFileAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private boolean mIgnoreShare;
    private String mToPath;
    private FileEntity mFile;
    OnFileRenamedListener mListener;
    /**
     * Set by exec and read by post; it stays null if the server call returns nothing.
     */
    private JSONObject mResult;

    public RenameFileAO(boolean ignoreShare, String toPath,
                        FileEntity file, OnFileRenamedListener listener) {
        mBoxNetServer = new BoxNetServer();
        mIgnoreShare = ignoreShare;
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
        // The target path goes to the server exactly as given.
        mResult = mBoxNetServer.renameFile(mIgnoreShare, mToPath, mFile);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // A reply without a response-code field is still passed on, with code 0.
            mListener.OnFileRenameResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.OnFileRenameResult(0, null);
        }
    }

    /**
     * This listener type has the same name and method as the one in PrivateRenameFileAO but is a
     * separate nested type, so a caller must implement the one that belongs to the operation it
     * creates.
     */
    public interface OnFileRenamedListener {
        /**
         * @param code   HTTP Response Code
         */
        void OnFileRenameResult(int code, JSONObject result);
    }

}
