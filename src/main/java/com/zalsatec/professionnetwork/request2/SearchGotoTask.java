/*
 * Runs a server-side goto search for one key and passes the JSON reply to a SearchGotoCallback.
 * exec hands gotoKey to allsearchGoto and stores the reply; post reads that field and calls the
 * callback with the reply's code and body, or with 0 and null when nothing was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 在服务器端搜索gotoapi
 */
public class SearchGotoTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    /**
     * Package-private, unlike gotoKey, so other request2 classes can reach it directly.
     */
    SearchGotoCallback callback;
    private String gotoKey;

    public SearchGotoTask(String gotoKey, SearchGotoCallback callback) {
        this.callback = callback;
        this.gotoKey = gotoKey;
    }

    @Override
    protected void exec() throws Exception {
        result = api.allsearchGoto(gotoKey);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface SearchGotoCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
