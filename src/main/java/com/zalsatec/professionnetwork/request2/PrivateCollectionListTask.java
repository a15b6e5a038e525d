/*
 * Loads one page of the private collection list and turns it into Favorite objects before the
 * listener sees it. Unlike the other tasks, exec also parses: it keeps the status code, the parsed
 * list and the total in fields. post only reads them, so the two must run in that order.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrivateCollectionListTask extends AbstractAsyncOperation {


    private RemoteApi api;
    ResultListener listener;
    private int page;
    private int pageSize, order;
    private int total, code;
    private JSONObject result;
    /**
     * Starts as an empty list, so a 200 reply without a content array still yields an empty,
     * non-null list.
     */
    private List<Favorite> favorites = new ArrayList<Favorite>();

    public PrivateCollectionListTask(int page, int pageSise, int order, ResultListener mListener) {
        this.api = new RemoteApiImpl();
        this.page = page;
        this.listener = mListener;
        this.pageSize = pageSise;
        this.order = order;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.getPrivateCollectionList(page, pageSize, order);
        if (result != null) {
            code = result.optInt(HttpApi.responseCodeKey);
            // Only a 200 reply is parsed. For example, code 200 with three content entries and
            // total_size 12 gives the listener (200, three favorites, 12).
            if (code == 200) {
                if (result.optJSONArray("content") != null) {
                    favorites = Favorite.fromJson(result.optJSONArray("content"));
                }
                total = result.optInt("total_size");
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        if (result != null) {
            if (code == 200) {
                listener.onResult(result.optInt(HttpApi.responseCodeKey), favorites, total);
            } else {
                listener.onResult(result.optInt(HttpApi.responseCodeKey), null, 0);
            }
        } else {
            listener.onResult(0, null, 0);
        }
    }

    public interface ResultListener {
        void onResult(int code, List<Favorite> favorites, int total);
    }
}
