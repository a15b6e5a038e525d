/*
 * Adds an item to the recent list through RemoteApi, sending a type, an ids array, a path, a
 * title, an owner, an ownerType and a tag, and reports the JSON reply to a Callback. Unlike the
 * approval tasks, the api is created in a field initializer and the class is final. exec stores
 * the reply and post reads it.
 */
package com.zalsatec.professionnetwork.task.recent;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public final class AddRecentTask extends AbstractAsyncOperation {
    private RemoteApi api = new RemoteApiImpl();
    private Callback callback;
    private int type;
    private long[] ids;
    private String path;
    private String title;
    private String owner;
    private String ownerType;
    private String tag;
    private JSONObject result;

    public interface Callback {
        void onResult(int code, JSONObject data);
    }
    /**
     * The seven request values are stored as given and forwarded in the same order to
     * addItemToRecentList. None of them is checked for null.
     */
    public AddRecentTask(int type, long[] ids, String path, String title, String owner,
                         String ownerType, String tag, Callback callback) {
        this.type = type;
        this.ids = ids;
        this.path = path;
        this.title = title;
        this.owner = owner;
        this.ownerType = ownerType;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.addItemToRecentList(type, ids, path, title, owner, ownerType, tag);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        // Code 0 with null data means no reply was stored.
        if (result != null)
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        else
            callback.onResult(0, null);
    }
}
