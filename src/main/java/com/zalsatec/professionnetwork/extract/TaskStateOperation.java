/*
 * Queries the state of a server-side task by its id and passes the JSON reply to a callback. exec
 * makes the request and stores the reply, and post reports it afterward.
 */
package com.zalsatec.professionnetwork.extract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 获取解压任务的状态
 */
public class TaskStateOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private TaskStateCallback callback;

    /**
     * The id is sent unchanged to getTaskState; no null or empty check is done here.
     */
    private String taskId;

    public TaskStateOperation(String taskId, TaskStateCallback callback) {
        this.taskId = taskId;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = api.getTaskState(taskId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // The code is taken from the response code key; 0 indicates no reply or no code in it.
            if (result != null) callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            else callback.onResult(0, null);
        }
    }

    public interface TaskStateCallback {
        void onResult(int code, JSONObject result);
    }
}
