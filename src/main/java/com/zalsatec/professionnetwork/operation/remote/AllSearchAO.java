/*
 * Runs a search through BoxNetServer.allsearch for a search string inside a folder, starting at a
 * result offset and carrying the isWithFts flag. The constructor captures every input, and exec
 * sends them in a single call and keeps the JSON reply. post forwards the reply's response code
 * and body to the listener, or 0 and null when there is no reply.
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
public class AllSearchAO extends AbstractAsyncOperation {

    OnAllSearchSourceListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private FileEntity mFolder;
    private String mSource;
    /**
     * Position in the result list where this request starts. It is passed to the server unchanged.
     */
    private int mOffset;
    private boolean mIsWithFts;
    private JSONObject mResult;
    /**
     * Fixed at 50 and public, so callers can read it without building an operation.
     */
    public static final int PAGE_SIZE = 50;

    public AllSearchAO(FileEntity folder, String source, int offset, boolean isWithFts, OnAllSearchSourceListener listener) {
        mFolder = folder;
        mSource = source;
        mOffset = offset;
        mIsWithFts = isWithFts;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.allsearch(mFolder, mSource,mOffset,mIsWithFts);
    }

    /**
     * A null listener means nothing is reported. A missing or non-numeric response code arrives as
     * 0 through optInt, the same code used when no reply exists.
     */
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

    public interface OnAllSearchSourceListener{
        void OnAllSearchResult(int code,JSONObject json);
    }
}
