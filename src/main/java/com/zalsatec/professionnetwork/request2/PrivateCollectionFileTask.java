/*
 * Loads one page of the private collection's contents for a file, optionally filtered by keyword,
 * and returns the JSON reply to a listener. Inputs are fixed at construction. exec makes the
 * single call, and post reports the code and body, or 0 and null if the reply is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PrivateCollectionFileTask extends AbstractAsyncOperation {

    private RemoteApi api;

    private FileEntity file;
    /**
     * Passed through unchanged with no range check, as is the keyword, which may be null.
     */
    private int page;
    private String keyword;
    private JSONObject result;
    ResultListener mListener;

    public PrivateCollectionFileTask(FileEntity fFile, int page, String keyword, ResultListener listener) {
        this.api = new RemoteApiImpl();
        file = fFile;
        this.page = page;
        this.keyword = keyword;
        this.mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onPrivateCollectionFile(file, page, keyword);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        // A non-null reply is handed over whole, so the listener must parse it itself.
        if (result != null) {
            mListener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            mListener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
