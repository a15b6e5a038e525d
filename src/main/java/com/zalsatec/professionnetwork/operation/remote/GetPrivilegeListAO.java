/*
 * Requests the privilege list from the server and passes the response code and full JSON to a
 * listener. exec stores the response, and post, which depends on it, forwards it. A missing
 * response becomes code 0 with null JSON, and a null listener makes post do nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取权限列表
 */
public class GetPrivilegeListAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer ;
    OnGetPrivilegeListListener mListener;
    private JSONObject jsonResult;

    public GetPrivilegeListAO(OnGetPrivilegeListListener listener){
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The arguments 0 and 200 are fixed, so every instance sends the same request whatever the
        // caller wants.
        jsonResult = mBoxNetServer.getPrivilegeList(0, 200);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            mListener.OnGetPrivilegeListResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnGetPrivilegeListResult(0, null);
        }
    }
    public interface OnGetPrivilegeListListener {
        void OnGetPrivilegeListResult(int errorCode, JSONObject json);
    }
}
