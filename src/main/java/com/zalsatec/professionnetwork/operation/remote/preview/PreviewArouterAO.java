/*
 * Sends a preview routing request for one file and turns the reply into a PreviewArouterResponse
 * for a listener. setParams copies the file's ids, revision and path-derived extension into
 * fields. exec checks those fields and calls previewArouter, and post maps the JSON reply onto the
 * response object. When exec skips the call, post still runs on an empty JSON object, so the
 * listener still receives a response.
 */
package com.zalsatec.professionnetwork.operation.remote.preview;

import android.text.TextUtils;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewArouterResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PreviewArouterAO extends AbstractAsyncOperation {

    private static final String TAG = "PreviewArouterAO";
    private String type = "inner";// 文件来源，inner：网盘内文件，outer：网盘外文件
    private String neid;// 文件id
    private String nsid;
    private String rev;// 文件版本号
    private String file_extension;// 文件后缀名
    private String wopisrc = "inner";// 文件的wopi url

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private PreviewRequestListener mListener;
    private FileEntity mFileEntry;
    private JSONObject jsonResult;

    public PreviewArouterAO(PreviewRequestListener<?> listener) {
        this.mListener = listener;
    }

    public void setParams(FileEntity fileEntry) {
        this.mFileEntry = fileEntry;
        type = "inner";
        // The empty-string prefix converts neid to its text form, so a numeric id of 42 becomes
        // "42" before the emptiness check in exec.
        neid = "" + fileEntry.neid;
        nsid = fileEntry.nsid;
        rev = fileEntry.rev;
        file_extension = FileTypeUtils.getFileExtension(fileEntry.path);
    }

    @Override
    protected void exec() throws Exception {
        // An inner request needs neid. Returning here leaves jsonResult null, and post then
        // replaces it with an empty object.
        if ("inner".equals(type) && TextUtils.isEmpty(neid)) {
            Logger.w(TAG, "exec(): type为inner时,neid必须");
            return;
        }

        if ("outer".equals(type) && (TextUtils.isEmpty(file_extension) || TextUtils.isEmpty(wopisrc))) {
            Logger.w(TAG, "exec(): type为outer时,wopisrc、file_extension必须");
            return;
        }
        jsonResult = mBoxNetServer.previewArouter(mFileEntry, type, neid, nsid, rev, file_extension, wopisrc);
    }

    @Override
    protected void post() throws Exception {
        // On an empty object each optString below yields "" and optInt yields 0, so a skipped
        // request reaches the listener as code 0 with empty fields.
        if (jsonResult == null) {
            jsonResult = new JSONObject();
        }
        PreviewArouterResponse response = new PreviewArouterResponse();
        response.upcVersion = jsonResult.optString("upc_version");
        response.support = jsonResult.optString("support");
        response.statUrl = jsonResult.optString("stat_url");
        response.message = jsonResult.optString("message");
        mListener.onResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }



}
