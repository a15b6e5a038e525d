/*
 * Removes the items with the given ids from the recent list through RemoteApi and reports the JSON
 * reply to a Callback. exec stores the reply in result, and post passes the code and the reply, or
 * 0 and null.
 */
package com.zalsatec.professionnetwork.task.recent;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public final class DeleteRecentTask extends AbstractAsyncOperation {
    private RemoteApi api = new RemoteApiImpl();
    private Callback callback;
    /**
     * Kept by reference, not copied, and an empty array is passed through unchanged.
     */
    private long ids[];
    private JSONObject result;

    public interface Callback {
        void onResult(int code, JSONObject data);
    }

    public DeleteRecentTask(long[] ids, Callback callback) {
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.deleteItemFromRecentList(ids);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }
}
