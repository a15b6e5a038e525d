/*
 * Runs one remote query for a path and hands the JSON reply to a caller-supplied listener. exec
 * stores the reply in a field and post reads it, so exec must complete before post. If post runs
 * first or the query returns null, the listener is told 0 and null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class AsyncQueryTask extends AbstractAsyncOperation {

    private RemoteApiImpl api;
    private ResultListener listener;

    private String path;
    /**
     * Written only by exec and read by post, and stays null until exec assigns a reply.
     */
    private JSONObject result;

    public AsyncQueryTask(String path, ResultListener resultListener) {
        this.api = new RemoteApiImpl();
        this.path = path;
        this.listener = resultListener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.asyncQuery(path);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // A null listener makes the task fire-and-forget: the query still runs but its reply is
        // dropped.
        if (listener == null) {
            return;
        }
        if (result != null) {
            // As in the other tasks, optInt yields 0 when the code is absent or not
            // numeric, so the listener is still called.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }

    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
