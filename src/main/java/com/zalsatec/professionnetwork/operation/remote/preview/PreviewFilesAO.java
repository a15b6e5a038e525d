/*
 * Requests preview information for a URL and a preview type and delivers it to a listener as a
 * PreviewFilesResponse. setParams and setUrl fill the two fields that exec passes to previewFiles.
 * post then copies four string fields from the stored JSON reply and forwards them with the
 * response code.
 */
package com.zalsatec.professionnetwork.operation.remote.preview;

import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewFilesResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PreviewFilesAO extends AbstractAsyncOperation {

    private String previewType;
    private String url;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private PreviewRequestListener mListener;
    private JSONObject jsonResult;

    public PreviewFilesAO(PreviewRequestListener<?> listener) {
        this.mListener = listener;
    }


    /**
     * exec passes both fields as they stand, so a setter that was never called leaves null in the
     * request.
     */
    public void setParams(final String previewType) {

        this.previewType = previewType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void exec() throws Exception {

        jsonResult = mBoxNetServer.previewFiles(url, previewType);

    }


    @Override
    protected void post() throws Exception {

        PreviewFilesResponse response = new PreviewFilesResponse();
        // optString returns "" for any key missing from the reply, so absent fields reach the
        // listener as empty strings.
        response.previewType = jsonResult.optString("preview_type");
        response.fileType = jsonResult.optString("file_type");
        response.showDetail = jsonResult.optString("show_detail");
        response.statUrl = jsonResult.optString("stat_url");

        mListener.onResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }

}
