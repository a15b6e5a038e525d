/*
 * Runs a user and team search on the box server for a keyword and a type string and reports the
 * reply. Both strings are stored unchanged and sent in one userTeamSeatch call from exec. post
 * reads the saved JSON, so it must follow exec, and a missing listener simply skips reporting.
 */
package com.zalsatec.professionnetwork.operation.remote.impower;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class UserTeamSearchAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private String keyword;
    private String type;
    private OnUserTeamSeatchResultListener mListener;
    
    public UserTeamSearchAO(String mKeyword, String mType, OnUserTeamSeatchResultListener listener){
    	this.mListener = listener;
    	mBoxNetServer = new BoxNetServer();
    	keyword = mKeyword;
    	type = mType;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
    	mResult = mBoxNetServer.userTeamSeatch(keyword, type);
    }

    @Override
    protected void post() throws Exception {
    	if (mListener!=null) {
    		if (mResult!=null) {
    			// The code comes from optInt, which gives 0 if the reply has no numeric response
    			// code. A 0 code with a non-null result therefore means the reply lacked that
    			// entry.
    			mListener.onUserTeamSeatchResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
    		} else {
    			mListener.onUserTeamSeatchResult(0, null);
    		}
    	}
    }

    public interface OnUserTeamSeatchResultListener {
    	public void onUserTeamSeatchResult(int code, JSONObject result);
    }
}
