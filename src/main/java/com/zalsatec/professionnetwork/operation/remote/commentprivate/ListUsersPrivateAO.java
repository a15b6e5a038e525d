/*
 * Requests one page of users for an entry named by neid and nsid. It reports the raw JSON reply to
 * a listener together with the page number it asked for. exec calls listUsersPrivate and stores
 * the reply; post reads it afterwards, so the calls must come in that order.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ListUsersPrivateAO extends AbstractAsyncOperation {

    public interface OnListUsersResultListener {
        void onListUsersResult(int currentPageNum, int statuscode, JSONObject result);
    }

    private IBoxNetServer mBoxNetServer;
    private long mNeid;
    private String mNsid;
    private int mPageNo;
    private JSONObject mResult;
    private OnListUsersResultListener mListener;

    /**
     * Public and not final, so reassigning it changes the page size sent by every later exec in
     * any instance.
     */
    public static int PAGE_SIZE = 50;
    public static int ROLE_MEMBER = 1;

    public ListUsersPrivateAO(long neid, String nsid, int pageNo, OnListUsersResultListener listener) {
        this.mNeid = neid;
        this.mNsid = nsid;
        this.mPageNo = pageNo;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.listUsersPrivate(mNeid, mNsid, PAGE_SIZE, mPageNo);
    }

    @Override
    protected void post() throws Exception {
        if (null == mListener) {
            return;
        }
        if (null != mResult) {
            // Echoing mPageNo lets a caller with several pages in flight match each reply to its
            // request. That includes null replies, which arrive as code 0.
            mListener.onListUsersResult(mPageNo, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onListUsersResult(mPageNo, 0, null);
        }
    }
}
