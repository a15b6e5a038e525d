/*
 * Searches a folder for a search string through BoxNetServer.allSearchPrivate, paging by a start
 * index with a fixed count of 50. Inputs are captured at construction, exec issues the request and
 * stores the reply, and post hands the listener the reply's response code and JSON, or 0 and null
 * if nothing came back. Unlike AllSearchAO, it sends both an index and a count, and it places the
 * isWithFts flag before them in the argument order.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 全局搜索
 */
public class AllSearchPrivateAO extends AbstractAsyncOperation {

    OnAllSearchSourceListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private FileEntity mFolder;
    private String mSource;
    /**
     * Index the server should start the page from, as supplied by the caller.
     */
    private int mNextIndex;
    private boolean mIsWithFts;
    private JSONObject mResult;
    public static final int PAGE_SIZE = 50;

    public AllSearchPrivateAO(FileEntity folder, String source, int nextIndex, boolean isWithFts, OnAllSearchSourceListener listener) {
        mFolder = folder;
        mSource = source;
        mNextIndex =nextIndex;
        mIsWithFts = isWithFts;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The count is the literal 50, equal to PAGE_SIZE, so changing the constant alone does not
        // change the request size.
        mResult = mBoxNetServer.allSearchPrivate(mFolder, mSource,mIsWithFts,mNextIndex,50);
    }

    @Override
    protected void post() throws Exception {
        if(mListener!=null){
            if(mResult!=null){
                mListener.OnAllSearchResult(mResult.optInt(RequestParser.RESPONSE_CODE),mResult);
            }else{
                mListener.OnAllSearchResult(0,null);
            }
        }
    }

    /**
     * This is a distinct nested type from the identically shaped listener in AllSearchAO, so a
     * listener for one is not accepted by the other.
     */
    public interface OnAllSearchSourceListener{
        void OnAllSearchResult(int code,JSONObject json);
    }
}
