package com.zalsatec.professionnetwork.request.task.notice;

import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心，获取系统消息列表数据
 */
public class NoticeListTask extends AbstractAsyncOperation {

    NoticeListCallback callback;

    private int totalCount;
    private List<NoticeInfo> noticeList;
    private JSONObject response;
    private RemoteApi api = new RemoteApiImpl();
    private int status;
    private String type;
    private int page;
    private int pageSize;

    public NoticeListTask(int page, int pageSize, String type, NoticeListCallback callback) {
        this.callback = callback;
        this.page = page;
        this.pageSize = pageSize;
        this.type = type;
    }

    protected List<NoticeInfo> parseNotices(JSONArray messages) {
        List<NoticeInfo> commentList = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            NoticeInfo info = new NoticeInfo();
            JSONObject object = messages.optJSONObject(i);
            info.setNoticeId(object.optInt("id"));
            info.setBody(object.optString("body"));
            info.setTitle(object.optString("title"));
            info.setStatus(object.optBoolean("status"));
            info.setViewed(object.optBoolean("isviewed"));
            info.setTopIndex(object.optInt("top_index"));
            info.setCtime(object.optString("ctime"));
            info.setMtime(object.optString("mtime"));
            commentList.add(info);
        }
        return commentList;
    }

    @Override
    protected void exec() throws Exception {
        response = api.getNotice(page, pageSize, type);
        if (response == null) {
            return;
        }
        status = response.optInt(HttpApi.responseCodeKey);
        if (status == 200) {
            JSONArray messages = response.optJSONArray("messages");
            noticeList = parseNotices(messages);
            totalCount = response.optInt("total_count");
        }
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }

        if (response != null) {
            if (status == 200) {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), noticeList, totalCount);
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

    public interface NoticeListCallback {
        void onResult(int code, List<NoticeInfo> noticeList, int totalCount);
    }
}
