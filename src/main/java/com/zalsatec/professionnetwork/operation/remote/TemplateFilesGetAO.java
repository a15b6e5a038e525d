/*
 * Loads the list of template files for a region from the server and passes the raw JSON reply and
 * its response code to a listener; exec fetches and stores the reply and post delivers it.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 模板文件读取,会读取到接口所返回的模板文件
 * TemplateFilesGetAO
 */
public class TemplateFilesGetAO extends AbstractAsyncOperation {

    private OnGetTemplateFilesListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * The region is an int here, unlike the String region id that TemplateFileCreateAO sends.
     */
    private int mRegionId;
    private JSONObject jsonResult;

    /**
     * 构造函数
     * @param regionId 地区id
     * @param listener 结果回调
     */
    public TemplateFilesGetAO(int regionId, OnGetTemplateFilesListener listener) {
        this.mRegionId = regionId;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getTemplateFiles(mRegionId);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // Code 0 is reported both when there is no reply and when optInt finds no response
            // code in it.
            mListener.OnGetTemplateFilesResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnGetTemplateFilesResult(0, null);
        }
    }

    /**
     * OnGetTemplateFilesListener
     */
    public interface OnGetTemplateFilesListener {
        /**
         * 回调函数
         * @param responseCode 状态码
         * @param result 结果
         */
        void OnGetTemplateFilesResult(int responseCode, JSONObject result);
    }
}
