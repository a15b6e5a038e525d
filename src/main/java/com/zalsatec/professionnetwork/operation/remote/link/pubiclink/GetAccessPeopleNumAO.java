/*
 * Sends a list of ShareLinkInfo entries to the server's access-people-number call and passes the
 * JSON reply to a listener. One request covers the whole list. exec performs it and keeps the
 * reply for post.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取链接列表的访问人数
 */

public class GetAccessPeopleNumAO extends AbstractAsyncOperation {
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * Kept by reference, so changes the caller makes to the list before exec runs are in the
     * object passed to the server call.
     */
    private List<ShareLinkInfo> mLinkList;
    OnGetAccessPeopleNumListener mListener;

    public GetAccessPeopleNumAO(List<ShareLinkInfo> linkList,
            OnGetAccessPeopleNumListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mLinkList = linkList;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getAccessPeopleNum(mLinkList);
    }

    @Override
    protected void post() throws Exception {
        // Returns before touching mResult when there is no listener.
        if (mListener == null)
            return;
        if (null != mResult) {
            mListener.OnGetAccessPeopleNumResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // Null reply gives code 0 and null JSON, for example when the server call returned
            // nothing.
            mListener.OnGetAccessPeopleNumResult(0, null);
        }
    }

    public interface OnGetAccessPeopleNumListener {
        void OnGetAccessPeopleNumResult(int code, JSONObject json);
    }
}
