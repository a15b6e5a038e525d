/*
 * Looks up the state of a server-side task by its id and reports the reply to a listener. exec
 * sends task_id to getTaskState and keeps the JSON reply. post forwards the reply's response code
 * together with the reply itself, or code 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.privatefileextract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetTaskStateAO extends AbstractAsyncOperation {

    public interface GetTaskStateResultListener {
        void GetTaskStateResult(final int resultCode, final JSONObject resultResponse);
    }

    private String task_id;

    private GetTaskStateResultListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public GetTaskStateAO(String task_id, GetTaskStateResultListener listener) {

        this.task_id = task_id;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        this.mResult = mBoxNetServer.getTaskState(task_id);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (this.mResult != null) {
                // The raw reply is passed so the listener can read task fields beyond the response
                // code. A reply that lacks the code key still arrives, with code 0.
                mListener.GetTaskStateResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetTaskStateResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
