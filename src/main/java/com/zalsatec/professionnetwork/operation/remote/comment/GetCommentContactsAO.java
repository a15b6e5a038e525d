/*
 * Searches contacts that match a keyword, one page at a time, and passes the response code and raw
 * JSON to a listener. exec requests PAGE_SIZE entries of the given page and type. post reports 0
 * with a null result when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetCommentContactsAO extends AbstractAsyncOperation {
    
    /**
     * Shared by all instances and not final, so changing it alters the page size of every later
     * search.
     */
    public static int PAGE_SIZE = 50;
    /**
     * Values for the type argument. The constructor does not check the type, so any string is
     * passed to searchContacts as given.
     */
    public static String CONTACTS_TYPE_TEAM = "team";
    public static String CONTACTS_TYPE_USER = "user";
    public static String CONTACTS_TYPE_ALL = "all";
    
    public static interface OnGetCommentContactsResultListener {
        public void onGetCommentContactsResult(int responseCode, JSONObject result);
    }
    
    private OnGetCommentContactsResultListener mListener;
    private JSONObject mResult;
    private String mKey;
    private int mPageNo;
    private String mType;
    private IBoxNetServer mBoxNetServer;
    
    /**
     * pageNo is passed to searchContacts unchanged, so its numbering follows whatever
     * searchContacts expects.
     */
    public GetCommentContactsAO(String key, int pageNo, String type, OnGetCommentContactsResultListener listener) {
        this.mKey = key;
        this.mPageNo = pageNo;
        this.mType = type;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }
    
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.searchContacts(mKey, PAGE_SIZE, mPageNo, mType, true);
    }
    
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onGetCommentContactsResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onGetCommentContactsResult(0, null);
            }
        }
    }
    
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

}
