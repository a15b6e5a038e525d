package com.zalsatec.professionnetwork.request.task.notice;

import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class NoticeReadTask extends AbstractAsyncOperation {

    NoticeReadCallback callback;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject response;
    private NoticeInfo notice;

    public NoticeReadTask(NoticeInfo notice, NoticeReadCallback callback) {
        this.callback = callback;
        this.notice = notice;
    }

    @Override
    protected void exec() throws Exception {
        response = api.setNoticeDataRead(notice);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (response != null) {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), response);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface NoticeReadCallback {
        void onResult(int code, JSONObject noticeRead);
    }
}
