/*
 * Asks the server to create a new file from a template, in the given folder and at the given path,
 * and hands the raw JSON reply with its response code to a listener. All inputs are fixed at
 * construction and passed unchanged to createFileByTemplate in exec, and post then reads the
 * stored reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 模板文件新建
 * TemplateFileCreateAO
 */
public class TemplateFileCreateAO extends AbstractAsyncOperation {

    private OnCreateFileByTemplateListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private String mAccountId;
    private String mUserId;
    private String mTid;
    private String mFolderNeid;
    private String mFilePah;
    private String mRegionId;
    /**
     * Null until exec stores a reply; post maps null to code 0.
     */
    private JSONObject jsonResult;

    /**
     * 构造函数
     * @param accountId 账户id
     * @param userId 用户id
     * @param tid 模板id
     * @param folderNeid 目录id
     * @param filePah 文件路径
     * @param regionId 地区id
     * @param listener 结果回调
     */
    public TemplateFileCreateAO(String accountId, String userId, String tid, String folderNeid, String filePah, String regionId, OnCreateFileByTemplateListener listener) {
        this.mAccountId = accountId;
        this.mUserId = userId;
        this.mTid = tid;
        this.mFolderNeid = folderNeid;
        this.mFilePah = filePah;
        this.mRegionId = regionId;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Every identifier is a string passed straight through, with no null or empty checks here.
        jsonResult = mBoxNetServer.createFileByTemplate(mAccountId, mUserId, mTid, mFolderNeid, mFilePah, mRegionId);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // A reply lacking the response code also yields 0 through optInt, so 0 covers both no
            // reply and a reply without a code.
            mListener.OnCreateFileByTemplateResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnCreateFileByTemplateResult(0, null);
        }
    }

    /**
     * OnCreateFileByTemplateListener
     */
    public interface OnCreateFileByTemplateListener {
        /**
         * 回调函数
         * @param responseCode 状态码
         * @param result 结果
         */
        void OnCreateFileByTemplateResult(int responseCode, JSONObject result);
    }
}
