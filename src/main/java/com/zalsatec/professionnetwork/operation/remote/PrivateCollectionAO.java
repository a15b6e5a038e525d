/*
 * Sends a private-collection request for one file to the box server and hands the server's JSON
 * reply back through a listener. The constructor stores the file, type and snapshot and creates
 * its own BoxNetServer. exec makes the call and stores the reply in mResult, and post later reads
 * that field, so post relies on exec having run first. A missing reply reaches the listener as
 * code 0 with a null object.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PrivateCollectionAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private FileEntity mCollectionFile;
    private int mType;
    private String mSnapshot;
    PrivateCollectionListener mListener;
    /**
     * Reply stored by exec; if it is still null when post runs, the listener gets code 0 and null.
     */
    private JSONObject mResult;

    public PrivateCollectionAO(FileEntity file, int type,
                               String snapshot, PrivateCollectionListener listener) {
        mBoxNetServer = new BoxNetServer();
        mCollectionFile = file;
        mType = type;
        mSnapshot = snapshot;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The type and snapshot are passed to the server call unchanged; this class does not check
        // or interpret them.
        mResult = mBoxNetServer.onPrivateCollectionFile(mCollectionFile, mType, mSnapshot);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // optInt returns 0 when the reply has no response-code field, so a code of 0 can also
            // arrive with a non-null result.
            mListener.privateCollectionResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.privateCollectionResult(0, null);
        }
    }

    public interface PrivateCollectionListener {
        /**
         * @param code   HTTP Response Code
         */
        void privateCollectionResult(int code, JSONObject result);
    }
}
