package com.zalsatec.professionnetwork.request.task.dynamic;

import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态列表，获取动态列表数据
 */
public class DynamicListTask extends AbstractAsyncOperation {

    DynamicListCallback callback;
    private int total;
    private List<DynamicInfo> dynamicList;
    private JSONObject response;
    private RemoteApi api = new RemoteApiImpl();
    private int page;
    private int pageSize;
    private int status;

    public DynamicListTask(int page, int pageSize, DynamicListCallback callback) {
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        response = api.onGetDynamicList(page, pageSize);
        if (response == null) {
            return;
        }
        status = response.optInt(HttpApi.responseCodeKey);
        if (status == 200) {
            JSONArray dynamicArray = response.optJSONArray("content");
            dynamicList = DynamicInfo.fromJson(dynamicArray);
            total = response.optInt("total");
        }
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (response != null) {
            if (status == 200) {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), dynamicList, total);
            } else {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), null, 0);
            }
        } else {
            callback.onResult(0, null, 0);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface DynamicListCallback {
        void onResult(int code, List<DynamicInfo> dynamicList, int total);
    }
}
