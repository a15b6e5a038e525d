/*
 * Submits a batch of permission entries for one file to the box server, along with a second list
 * passed as deleteDate, and reports the reply. The file and both lists are held as given and
 * forwarded in a single batchCreate call from exec. post then turns the stored response into a
 * code and JSON for the listener, with code 0 and null when no response came back.
 */
package com.zalsatec.professionnetwork.operation.remote.impower;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class BatchCreateAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private FileEntity mFile;
    private List<ImPowerInfo> mList;
    /**
     * Forwarded as the third batchCreate argument; this class itself never reads or changes its
     * contents.
     */
    private List<ImPowerInfo> mDeleteDate;
    private OnBatchCreateResultListener mListener;
    
    public BatchCreateAO(FileEntity file, List<ImPowerInfo> list, List<ImPowerInfo> deleteDate, OnBatchCreateResultListener listener){
    	this.mFile = file;
    	this.mList = list;
    	this.mDeleteDate = deleteDate;
    	this.mListener = listener;
    	mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
    	mResult = mBoxNetServer.batchCreate(mFile, mList, mDeleteDate);
    }

    @Override
    protected void post() throws Exception {
    	if (mListener!=null) {
    		if (mResult!=null) {
    			mListener.onBatchCreateResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
    		} else {
    			mListener.onBatchCreateResult(0, null);
    		}
    	}
    }

    public interface OnBatchCreateResultListener {
    	public void onBatchCreateResult(int code, JSONObject result);
    }
}
