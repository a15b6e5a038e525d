/*
 * Copies a list of files into a target folder on the server and reports the outcome to a listener.
 * exec does not call the server directly: it goes through execMethod, which passes this object and
 * the name execMethod to RouterController.methodRouter. Each of the two public variants calls a
 * copyFiles overload and stores the reply in mJson. post then reads mJson and splits the outcome
 * into success with the JSON, or failure with the server's message.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class CopyFilesAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();

    private JSONObject mJson;

    /**
     * Destination folder, received as the constructor's parent argument.
     */
    private FileEntity mToFile;

    private List<FileEntity> mList;

    /**
     * Read only by execMethodpublic, since execMethodprivate60 calls the two-argument copyFiles
     * without it.
     */
    private boolean mAutoRename;

    private OnCopyFilesResult mListener;

    public CopyFilesAO(List<FileEntity> list, FileEntity parent, boolean autoRename, OnCopyFilesResult listener) {
        mList = list;
        mToFile = parent;
        mAutoRename = autoRename;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    /**
     * The router receives this instance and the base name, and RouterController decides which
     * variant runs, not this class.
     */
    public void execMethod(){
        RouterController.methodRouter(this,"execMethod");
    }

    public void execMethodpublic(){
        mJson = mBoxNetServer.copyFiles(mList, mToFile, mAutoRename);
    }

    public void execMethodprivate60(){
        mJson = mBoxNetServer.copyFiles(mList, mToFile);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mJson == null) {
            mListener.onCopyFilesResult(0, null, null);
            return;
        }

        // getInt throws JSONException when the code is missing or not numeric, so such a reply
        // ends post without any callback.
        int code = mJson.getInt(RequestParser.RESPONSE_CODE);
        // Only 200 counts as success. A 200 reply gives (200, json, null), while a 404 reply gives
        // (404, null, message), where message is an empty string if the reply has no message key,
        // as optString returns.
        if (code == 200) {
            mListener.onCopyFilesResult(code, mJson, null);
        } else {
            String message = mJson.optString("message");
            mListener.onCopyFilesResult(code, null, message);
        }
    }

    /**
     * code is 0, with json and message both null, when no reply was stored.
     */
    public interface OnCopyFilesResult {
        void onCopyFilesResult(int code, JSONObject json, String message);
    }

}
