/*
 * Removes online collection entries identified by an ids string through BoxNetServer and reports
 * the reply to a listener. exec stores the server JSON in mResult. post forwards its response code
 * and the JSON, or code 0 with null when nothing came back.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class DeleteOnlineCollectionAO extends AbstractAsyncOperation{
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private List<Favorite> mFavorites;
    DeleteOnlineCollectionListener mListener;
    /**
     * Passed as-is to deleteOnLineCollectionFile; no splitting or validation happens here.
     */
    private String mIds;
    public DeleteOnlineCollectionAO(String ids , DeleteOnlineCollectionListener listener){
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mIds = ids;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.deleteOnLineCollectionFile(mIds);
    }

    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            if(mResult != null){
                // optInt returns 0 for a missing code, the same value used for the null case
                // below. The first listener argument, named count, carries this response code.
                mListener.deleteOnlineCollectionResult(mResult.optInt(RequestParser.RESPONSE_CODE),mResult);
            }else{
                mListener.deleteOnlineCollectionResult(0,null);
            }
        }
    }
    public interface DeleteOnlineCollectionListener{
        void deleteOnlineCollectionResult (int count, JSONObject result);
    }
}
