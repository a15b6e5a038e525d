/*
 * Fetches one page of recent images for a folder id through RemoteApi and hands the JSON reply to
 * a Callback. page and pageSize are forwarded as given. exec must fill result before post can
 * report anything but code 0 with null.
 */
package com.zalsatec.professionnetwork.task.recent;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public final class GetRecentImageListTask extends AbstractAsyncOperation {
    private RemoteApi api = new RemoteApiImpl();
    private Callback callback;
    private long folderId;
    /**
     * No range check is done here, so zero or negative page and pageSize values reach
     * getRecentImageList unchanged.
     */
    private int page;
    private int pageSize;
    private JSONObject result;

    public interface Callback {
        void onResult(int code, JSONObject data);
    }

    public GetRecentImageListTask(long folderId, int page, int pageSize, Callback callback) {
        this.folderId = folderId;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getRecentImageList(folderId, page, pageSize);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        if (result != null)
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        else
            callback.onResult(0, null);
    }
}
