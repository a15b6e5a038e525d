/*
 * Submits an add-to-recent-list request to the remote server as an async operation and hands the
 * JSON reply to a callback. The constructor captures every request argument. exec forwards them
 * unchanged to IBoxNetServer.addItemToRecentList and keeps the reply in mResult. post reads that
 * field to notify the listener, so it depends on exec having stored it.
 */
package com.zalsatec.professionnetwork.operation.remote.recentlist;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

final public class AddItemToRecentListAO extends AbstractAsyncOperation {

    final private IBoxNetServer mBoxNetServer = new BoxNetServer();

    private OnAddItemToRecentListListener mListener;
    private long[] mNeid;
    private String mNsid;
    private String mPrefix_neid;
    private String mFrom_uid;
    private String mDeliveryUrl;
    private String mDeliveryDescription;
    private JSONObject mResult;
    private int mFileType;

    public AddItemToRecentListAO(int fileType, long[] neid, String nsid, String prefix_neid, String from_uid, String deliveryUrl, String deliveryDescription, OnAddItemToRecentListListener listener) {
        mFileType = fileType;
        mNeid = neid;
        mNsid = nsid;
        mPrefix_neid = prefix_neid;
        mFrom_uid = from_uid;
        mDeliveryUrl = deliveryUrl;
        mDeliveryDescription = deliveryDescription;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The reply is only stored here. The listener is told later, in post.
        mResult = mBoxNetServer.addItemToRecentList(mFileType, mNeid, mNsid, mPrefix_neid, mFrom_uid, mDeliveryUrl, mDeliveryDescription);

    }

    @Override
    protected void post() throws Exception {
        // With no listener the reply is dropped. optInt yields 0 when the response-code key is
        // missing or not numeric, so a reply without it reports status 0, the same as a null
        // reply.
        if (mListener != null) {
            if (mResult != null) {
                mListener.onAddItemToRecentListReuslt(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onAddItemToRecentListReuslt(0, null);
            }
        }
    }

    public interface OnAddItemToRecentListListener {
        void onAddItemToRecentListReuslt(int status, JSONObject result);
    }
}
