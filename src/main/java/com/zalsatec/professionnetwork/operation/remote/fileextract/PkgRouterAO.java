/*
 * Sends one file entity to the box server's package-routing request and hands the reply to an
 * optional listener. exec stores the server's JSON in mResult and post reads it afterwards, so
 * post depends on exec having run first.
 */
package com.zalsatec.professionnetwork.operation.remote.fileextract;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PkgRouterAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private FileEntity mFile;
    private OnPkgRouterResultListener mListener;
    
    public PkgRouterAO(FileEntity file, OnPkgRouterResultListener listener){
    	this.mFile = file;
    	this.mListener = listener;
    	mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
    	mResult = mBoxNetServer.pkgRouter(mFile);
    }

    @Override
    protected void post() throws Exception {
    	if (mListener!=null) {
    		if (mResult!=null) {
    			// The listener gets the response code read with optInt, which falls back to 0 if
    			// the entry is absent, plus the full JSON.
    			mListener.onPkgRouterResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
    		} else {
    			mListener.onPkgRouterResult(0, null);
    		}
    	}
    }

    public interface OnPkgRouterResultListener {
        public void onPkgRouterResult(int code, JSONObject result);
    }
}
