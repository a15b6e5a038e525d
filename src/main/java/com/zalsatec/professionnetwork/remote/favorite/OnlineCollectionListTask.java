/*
 * Requests one page of online collections for a category: the page number, page size and category
 * given at construction go unchanged to the remote API in exec, and post reports the reply's
 * response code and body to the callback.
 */
package com.zalsatec.professionnetwork.remote.favorite;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OnlineCollectionListTask extends AbstractAsyncOperation {

    /**
     * Passed through without checking; this class sets no range on it, nor on pageNo or pageSize.
     */
    private int category;

    private RemoteApi api = new RemoteApiImpl();
    /**
     * Package-private; a null callback makes post return early, so the reply is discarded.
     */
    ResultCallback callback;
    private JSONObject result;
    private int pageNo;
    private int pageSize;

    public OnlineCollectionListTask(int pageNo, int pageSize, int category, ResultCallback callback) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.callback = callback;
        this.category = category;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.getOnlineCollectionList(pageNo, pageSize, category);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface ResultCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
