/*
 * Loads one page of dynamic items, addressed by page number and page size, and passes them to a
 * listener together with the total item count. exec stores the reply. For code 200 only, it also
 * turns the "content" array into DynamicInfo objects through DynamicInfo.fromJson and reads
 * "total". post relies on exec having set those fields and picks one of three callbacks: parsed
 * results; a non-200 code with null and 0; or 0 with null and 0 when no reply came.
 */
package com.zalsatec.professionnetwork.operation.remote.message_dynamic;

import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class GetDynamicListAO extends AbstractAsyncOperation {

    OnGetDynamicListListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private int mPageNum;
    private int mPageSize;
    /**
     * Left at 0 when the reply is null, which is why post tests mResult before this code.
     */
    private int mResponseCode;
    private List<DynamicInfo> mContent;
    private int mTotalSize;

    public interface OnGetDynamicListListener {
        void onGetDynamicListResult(int respCode, List<DynamicInfo> content, int totalSize);
    }

    public GetDynamicListAO(int pageNum,int pageSize, OnGetDynamicListListener listener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mPageNum = pageNum;
        this.mPageSize = pageSize;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onGetDynamicList(mPageNum,mPageSize);
        if (mResult == null) {
            return;
        }
        mResponseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
        // Any other code leaves mContent null and mTotalSize 0. A 200 reply without a "total"
        // field still reports a total of 0.
        if (mResponseCode == 200) {
            mContent = DynamicInfo.fromJson(mResult.optJSONArray("content"));
            mTotalSize = mResult.optInt("total");
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            if (mResponseCode == 200) {
                mListener.onGetDynamicListResult(mResult.optInt(RequestParser.RESPONSE_CODE), mContent,mTotalSize);
            } else {
                mListener.onGetDynamicListResult(mResult.optInt(RequestParser.RESPONSE_CODE), null,0);
            }
        } else {
            mListener.onGetDynamicListResult(0, null,0);
        }
    }
}
