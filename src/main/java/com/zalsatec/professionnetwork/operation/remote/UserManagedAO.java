/*
 * Sends one onUserManaged request for an array of neids as a USER-priority async operation and
 * reports the reply to an optional listener. The constructor stores the array and creates its own
 * BoxNetServer. exec() makes the server call and keeps the reply in jsonResult. post() only reads
 * that field, so if it runs before exec() has stored a reply, the listener gets 0 and null.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class UserManagedAO extends AbstractAsyncOperation {
    //接口回调
    public interface OnUserManagedListener {
        /**
         * result is the reply's RESPONSE_CODE read with optInt, so it is 0 when that key is
         * missing or not numeric. jsonObject is null only when no reply was stored.
         */
        void OnUserManagedResult(int result, JSONObject jsonObject);
    }

    private long[] mNeidArray;
    private OnUserManagedListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject jsonResult;

    public UserManagedAO(long[] neidArray, OnUserManagedListener mListener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = mListener;
        this.mNeidArray = neidArray;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = this.mBoxNetServer.onUserManaged(this.mNeidArray);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }

        // A missing reply and a reply whose code reads as 0 both give result 0, so a listener must
        // check jsonObject for null to tell them apart.
        if (jsonResult != null) {
            this.mListener.OnUserManagedResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            this.mListener.OnUserManagedResult(0, null);
        }
    }
}
