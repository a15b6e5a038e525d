/*
 * Lists users with role ROLE_MEMBER for a given neid, filtered by a keyword, one small page at a
 * time. exec hands control to RouterController by name. execpublic is the variant that calls
 * listUsers and stores the reply in mResult. post then passes the page number, response code and
 * raw JSON to the listener, or the page number with 0 and null when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.comment;

import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ListUsersAO extends AbstractAsyncOperation {
    
    /**
     * Not final and shared by all instances, so a change affects every later request.
     */
    public static int PAGE_SIZE = 5;

    public static int ROLE_MEMBER = 1;
    
    public static interface OnListUsersResultListener {
        /**
         * Unlike the other listeners here, this one receives pageNo back, so the caller can match
         * each result to the page it requested.
         */
        public void onListUsersResult(int pageNo, int responseCode, JSONObject result);
    }
    
    private OnListUsersResultListener mListener;
    private JSONObject mResult;
    private String mKey;
    private long mNeid;
    private int mPageNo;
    private IBoxNetServer mBoxNetServer;
    
    public ListUsersAO(long neid, String key, int pageNo, OnListUsersResultListener listener) {
        this.mKey = key;
        this.mPageNo = pageNo;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
        this.mNeid = neid;
    }
    
    // RouterController dispatches by name to the exec variant of the current build.
    @Override
    protected void exec() throws Exception {
        RouterController.methodRouter(this, "exec");
    }
    
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onListUsersResult(mPageNo, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onListUsersResult(mPageNo, 0, null);
            }
        }
    }
    
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public void execpublic() {
        // The role and page size come from the static fields; the neid, keyword and page number
        // come from the constructor.
        mResult = mBoxNetServer.listUsers(mNeid, ROLE_MEMBER, mKey, PAGE_SIZE, mPageNo);
    }

    public void execprivate60() {}
}
