/*
 * Asks the box server to run a batch delete keyed by a single numeric id and passes the reply to
 * an optional listener. exec fills mResult and post reads it, so post relies on exec having run. A
 * null listener means the reply is dropped.
 */
package com.zalsatec.professionnetwork.operation.remote.impower;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class BatchDeleteAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private long mNeid;
    private OnBatchDeleteResultListener mListener;
    
    public BatchDeleteAO(long neid, OnBatchDeleteResultListener listener){
    	this.mNeid = neid;
    	this.mListener = listener;
    	mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
    	mResult = mBoxNetServer.batchDelete(mNeid);
    }

    @Override
    protected void post() throws Exception {
    	if (mListener!=null) {
    		if (mResult!=null) {
    			mListener.onBatchDeleteResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
    		} else {
    			// A null response is reported as code 0 with no JSON, the same code optInt gives
    			// for a reply that lacks a response code.
    			mListener.onBatchDeleteResult(0, null);
    		}
    	}
    }

    public interface OnBatchDeleteResultListener {
    	public void onBatchDeleteResult(int code, JSONObject result);
    }
}
