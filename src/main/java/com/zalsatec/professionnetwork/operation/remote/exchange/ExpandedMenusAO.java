/*
 * Requests expanded menus for one entry, given a numeric neid, an nsid, a path and an int type,
 * and hands the server's JSON reply to a listener. exec passes the four values to
 * BoxNetServer.expandedMenus and keeps the reply. post reads it and calls the listener with its
 * response code, so it depends on exec having run first.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ExpandedMenusAO extends AbstractAsyncOperation {
    /**
     * Held as a long, unlike the string neid of the launch and timer operations, and passed to
     * expandedMenus as is.
     */
    private long mNeid;
    private String mNsid;
    private String mPath;
    private int mType;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnExpandedMenusListener {
        void onExpandedMenusResult(int statusCode, JSONObject result);
    }

    private OnExpandedMenusListener mListener;

    public ExpandedMenusAO(long neid, String nsid, String path, int type, OnExpandedMenusListener listener) {
        mNeid = neid;
        mNsid = nsid;
        mPath = path;
        mType = type;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.expandedMenus(mNeid, mNsid, mPath, mType);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onExpandedMenusResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // Reached when exec returned null or never ran; the listener then gets 0 and null.
            mListener.onExpandedMenusResult(0, null);
        }
    }
}
