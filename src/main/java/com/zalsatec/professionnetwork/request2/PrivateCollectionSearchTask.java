/*
 * Searches the private collection under a file for a keyword, optionally recursing, and returns
 * one page of hits as raw JSON to a listener. exec sends the request with the stored inputs. post
 * reports the code and body, or 0 and null when there is no reply.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PrivateCollectionSearchTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;
    private FileEntity file;
    private String keyword;
    private boolean recursive;
    private int page;

    public PrivateCollectionSearchTask(FileEntity fFile, String keyword, int page, boolean recursive, ResultListener listener) {
        this.api = new RemoteApiImpl();
        this.file = fFile;
        this.keyword = keyword;
        this.page = page;
        this.recursive = recursive;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // The last argument is fixed at 50 and cannot be set by the caller; only the page index
        // varies.
        result = api.allSearchPrivate(file, keyword, recursive, page, 50);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            // A code of 0 with a null body means the call returned nothing, not that nothing
            // matched.
            if (result != null) {
                listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                listener.onResult(0, null);
            }
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
