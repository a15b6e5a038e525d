/*
 * Sends one of two collection requests, chosen by the constructor that built it: collecting a
 * single file entity with a type, or adding the item with a given neid to a favorite group. exec
 * picks the request, and post reports the response code and reply to an optional listener.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class OnlineCollectionAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    private FileEntity mCollectionFile;
    /**
     * Zero by default, and exec treats zero as unset.
     */
    private long mNeid;
    private int mType;
    private JSONObject mResult;
    private OnlineCollectionListener mListener;
    private int mFavoriteGroupId;

    public OnlineCollectionAO(FileEntity file, int type, OnlineCollectionListener l) {
        mBoxNetServer = new BoxNetServer();
        this.mCollectionFile = file;
        mType = type;
        this.mListener = l;
    }

    /**
     * add file from collection to favorite group with neid
     */
    public OnlineCollectionAO(long neid, int favorite_group_id, OnlineCollectionListener l) {
        mBoxNetServer = new BoxNetServer();
        this.mNeid = neid;
        mFavoriteGroupId = favorite_group_id;
        this.mListener = l;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The file branch wins whenever a file was given; the neid constructor leaves
        // mCollectionFile null. If both are unset, as with new OnlineCollectionAO(0L, 5, l), no
        // request is sent, mResult stays null and the listener gets 0 and null.
        if (mCollectionFile != null) {
            mResult = mBoxNetServer.onLineCollectionFile(mCollectionFile, mType);
        } else if (mNeid != 0) {
            mResult = mBoxNetServer.addToFavoriteGroup(mNeid, mFavoriteGroupId);
        }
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

    public interface OnlineCollectionListener {
        void onlineCollectionResult(int res, JSONObject obj);
    }
}
