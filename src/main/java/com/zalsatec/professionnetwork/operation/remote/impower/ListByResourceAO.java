/*
 * Fetches from the box server the list tied to the current file entity and forwards the reply to
 * an optional listener. The constructor sets only the file and the listener. exec passes the file
 * to getListByResource and keeps the JSON in mResult, and post then reads it to call the listener
 * with the response code and the full result.
 */
package com.zalsatec.professionnetwork.operation.remote.impower;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ListByResourceAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private String mPath;
    private long mNeid;
    private FileEntity mCurrentFile;
    private OnGetListByResourceResultListener mListener;
    
    public ListByResourceAO(FileEntity currentFile, OnGetListByResourceResultListener listener){
    	this.mCurrentFile = currentFile;
    	this.mListener = listener;
    	mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
    	mResult = mBoxNetServer.getListByResource(mCurrentFile);
    }

    @Override
    protected void post() throws Exception {
    	if (mListener!=null) {
    		if (mResult!=null) {
    			mListener.onGetListByResourceResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
    		} else {
    			// Reached when exec produced no response or never ran; the listener sees code 0
    			// and a null result.
    			mListener.onGetListByResourceResult(0, null);
    		}
    	}
    }

    public interface OnGetListByResourceResultListener {
    	public void onGetListByResourceResult(int code, JSONObject result);
    }
}
