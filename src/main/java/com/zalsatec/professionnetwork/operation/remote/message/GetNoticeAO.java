/*
 * Fetches one page of notices from the server and hands them to a listener as NoticeInfo objects.
 * exec calls the server with the stored limit, offset and sort and keeps the JSON reply. On a 200
 * code it also converts the "messages" array with getNoticeList and reads "total_count". post then
 * reports from those fields, so it depends on exec having run first. A missing reply is reported
 * as code 0, and any other code with a null list and a total of 0.
 */
package com.zalsatec.professionnetwork.operation.remote.message;

import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoticeAO extends AbstractAsyncOperation {

    /**
     * Raw server reply. Null means the call returned nothing, which post reports as code 0.
     */
    private JSONObject jsonResult;
    private List<NoticeInfo> mNoticeLists;
    private IBoxNetServer mBoxNetServer;
    OnGetNoticeListener mListener;
    private int mLimit;
    private String mSort;
    private int mOffset;
    private int mTotal;
    /**
     * Stays 0 when no reply arrived. Otherwise it holds the reply's code field, which is read with
     * optInt and so is also 0 if the field is absent.
     */
    private int mResponseCode;

    public interface OnGetNoticeListener {
        void OnGetNoticeResult(int respCode, List<NoticeInfo> noticeLists, int totalCount);
    }

    public GetNoticeAO(int limit, int offset, String sort,  OnGetNoticeListener listener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
        this.mLimit = limit;
        this.mOffset = offset;
        this.mSort = sort;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getNotice(mLimit, mOffset, mSort);
        if (jsonResult == null) {
            return;
        }
        mResponseCode = jsonResult.optInt(RequestParser.RESPONSE_CODE);
        // Only a 200 reply is parsed. For any other code mNoticeLists stays null and mTotal stays
        // 0.
        if (mResponseCode == 200) {
            mNoticeLists = getNoticeList(jsonResult.optJSONArray("messages"));
            mTotal = jsonResult.optInt("total_count");
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (jsonResult != null) {
            if (mResponseCode == 200) {
                mListener.OnGetNoticeResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), mNoticeLists, mTotal);
            } else {
                mListener.OnGetNoticeResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), null, 0);
            }
        } else {
            mListener.OnGetNoticeResult(0, null, 0);
        }
    }

    /**
     * Builds one NoticeInfo per array element, in array order, copying eight fields. Absent fields
     * take the org.json opt defaults: 0 for ints and false for booleans. An empty array gives an
     * empty list.
     */
    protected List<NoticeInfo> getNoticeList(JSONArray contentArray){
        List<NoticeInfo> noticeLists=new ArrayList<>();
        for (int i = 0; i < contentArray.length(); i++) {
            NoticeInfo noticeInfo=new NoticeInfo();
            JSONObject info=contentArray.optJSONObject(i);
            noticeInfo.setNoticeId(info.optInt("id"));
            noticeInfo.setBody(info.optString("body"));
            noticeInfo.setTitle(info.optString("title"));
            noticeInfo.setStatus(info.optBoolean("status"));
            noticeInfo.setViewed(info.optBoolean("isviewed"));
            noticeInfo.setTopIndex(info.optInt("top_index"));
            noticeInfo.setCtime(info.optString("ctime"));
            noticeInfo.setMtime(info.optString("mtime"));
            noticeLists.add(noticeInfo);
        }
        return noticeLists;
    }

}
