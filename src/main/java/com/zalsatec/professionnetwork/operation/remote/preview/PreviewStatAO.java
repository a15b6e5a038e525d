/*
 * Queries the preview status for a URL set through setUrl and returns the result and stat URL to a
 * listener as a PreviewStatResponse. exec stores the JSON reply from previewStat, and post maps
 * that reply and forwards it with the response code.
 */
package com.zalsatec.professionnetwork.operation.remote.preview;

import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewStatResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PreviewStatAO extends AbstractAsyncOperation {
    public static final String PDEJSURL = "/v/preview/static/js/lib/pdfjs/web/viewer.html";
    private String url;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private PreviewRequestListener mListener;
    private JSONObject jsonResult;

    public PreviewStatAO(PreviewRequestListener<?> listener) {
        this.mListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.previewStat(url);
    }


    @Override
    protected void post() throws Exception {

        PreviewStatResponse response = new PreviewStatResponse();
        // Missing keys come through as empty strings, because optString substitutes "" for absent
        // values.
        response.result = jsonResult.optString("result");
        response.statUrl = jsonResult.optString("stat_url");
        // The code is read from the reply's response-code key and is 0 when that key is absent.
        mListener.onResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }


}
