/*
 * Fetches a preview of one template for the given account and user and reports the raw JSON reply
 * and its response code to a listener. The constructor stores the ids, exec uses them for
 * previewTemplateFile, and post reads the reply exec left behind.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 模板文件预览
 * TemplateFilePreviewAO
 */
public class TemplateFilePreviewAO extends AbstractAsyncOperation {

    private OnPreviewTemplateFileListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private String mAccountId;
    private String mUserId;
    private String mTid;
    /**
     * Holds the reply between exec and post; while it is null, post reports code 0 and a null
     * object.
     */
    private JSONObject jsonResult;

    /**
     * 构造函数
     * @param accountId 账户id
     * @param userId 用户id
     * @param tid 模板id
     * @param listener 模板结果回调
     */
    public TemplateFilePreviewAO(String accountId, String userId, String tid, OnPreviewTemplateFileListener listener) {
        this.mAccountId = accountId;
        this.mUserId = userId;
        this.mTid = tid;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.previewTemplateFile(mAccountId, mUserId, mTid);
    }

    @Override
    protected void post() throws Exception {
        // With no listener the reply is discarded.
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // The listener gets the whole reply and parses the preview itself; the code is 0 when
            // the reply has no response code.
            mListener.OnPreviewTemplateFileResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnPreviewTemplateFileResult(0, null);
        }
    }

    /**
     * OnPreviewTemplateFileListener
     */
    public interface OnPreviewTemplateFileListener {
        /**
         * 回调函数
         * @param responseCode 状态码
         * @param result 结果
         */
        void OnPreviewTemplateFileResult(int responseCode, JSONObject result);
    }
}
