/*
 * Sends a FileEntity to BoxNetServer.downloadRouter and passes the server's reply to a listener.
 * exec keeps the JSON in jsonResult. post turns it into a response code plus the object, falling
 * back to code 0 and null when the call returned nothing. The listener is called once per post
 * call, and not at all when it is null.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class DownLoadRouterAO extends AbstractAsyncOperation {
    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer;
    private FileEntity mFileInfo;
    private DownLoadRouterListener mListener;
    public DownLoadRouterAO(FileEntity fileInfo, DownLoadRouterListener listener){
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mFileInfo = fileInfo;
    }




    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.downloadRouter(mFileInfo);
    }

    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            if(jsonResult != null){
                // optInt gives 0 if the response code is missing, so by code alone a caller cannot
                // tell that case from a null reply.
                int responseCode = jsonResult.optInt(RequestParser.RESPONSE_CODE);
                mListener.DownLoadRouterResult(responseCode,jsonResult);
            }else{
                mListener.DownLoadRouterResult(0,null);
            }

        }

    }
    public interface DownLoadRouterListener{
        void DownLoadRouterResult(int responseCode,JSONObject result);
    }
}
