/*
 * Forwards a JSON string and a path to the server's packer router call, then in post reports the
 * response code and reply to an optional listener, or 0 and null when the call returned nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PackerRouterAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    private PackerRouterListener mListener;
    private JSONObject jsonResult;
    /**
     * Sent as given and never parsed here, so malformed text only shows up in the server's reply.
     */
    private String mJson = "";
    /**
     * Like mJson, the constructor replaces the empty default, so null arguments are passed on as
     * null.
     */
    private String mPath = "";

    public PackerRouterAO(String json, String path, PackerRouterListener l) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = l;
        this.mJson = json;
        this.mPath = path;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.packerRouter(mJson, mPath);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            mListener.PackerRouterResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.PackerRouterResult(0, null);
        }
    }

    public interface PackerRouterListener {
        void PackerRouterResult(int ret, JSONObject obj);
    }
}
