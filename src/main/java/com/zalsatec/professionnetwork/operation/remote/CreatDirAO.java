/*
 * Creates a directory with a caller-given name under a parent FileEntity through BoxNetServer,
 * then reports the outcome to a callback. exec makes the remote call and stores the returned JSON
 * in mJson. post reads that field, so it reports whatever exec left there. A null result goes to
 * the listener as code 0 with a null object; otherwise the server's response code is passed along
 * with the full JSON.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CreatDirAO extends AbstractAsyncOperation {
    private JSONObject mJson;
    private IBoxNetServer mBoxNetServer;
    private OnCreateDirResult mListener;
    private FileEntity mParentDir;
    private String mDirName;
    /**
     * Stays -100 when the three-argument constructor is used, so createDir then receives -100 as
     * the dcId argument.
     */
    private int mDcId = -100;
    public static final String FILE_EXIST = "target name exists";
    public CreatDirAO(FileEntity parent,String dirName,int dcId,OnCreateDirResult listener){
        mBoxNetServer = new BoxNetServer();
        mParentDir = parent;
        mDirName = dirName;
        mDcId = dcId;
        mListener = listener;
    }
    public CreatDirAO(FileEntity parent,String dirName,OnCreateDirResult listener){
        mBoxNetServer = new BoxNetServer();
        mParentDir = parent;
        mDirName = dirName;
        mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mBoxNetServer.createDir(mParentDir,mDirName,mDcId);
    }

    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            if(mJson != null){
                // getInt throws a JSONException if the response code key is missing or not
                // numeric, so post then ends with that exception instead of calling the listener.
                int responsecode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.onCreateDirResult(responsecode,mJson);
            }else{
                mListener.onCreateDirResult(0,null);
            }

        }
    }
    public interface OnCreateDirResult{
        void onCreateDirResult(int code,JSONObject result);
    }
}
