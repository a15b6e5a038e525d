/*
 * Copies a list of FileEntity items into a target entry through a RemoteApi and reports the
 * outcome to a listener. exec hands off to execMethod, which picks one of two copy variants by
 * name: one passes the auto-rename flag and the other does not. Both variants store the reply in
 * mJson. post splits the reply into success, meaning code 200 with the JSON, or failure, meaning
 * the code with the server's message.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.reflect.MethodInvoker;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class CopyFilesTask extends AbstractAsyncOperation {
    private boolean mAutoRename;
    private CopyFilesListener mListener;
    private List<FileEntity> mList;
    private JSONObject mJson = null;
    private RemoteApi mBoxNetServer = new RemoteApiImpl();
    private FileEntity mToFile = null;

    public interface CopyFilesListener {
        void onResult(int code, JSONObject result, String message);
    }

    public CopyFilesTask(List<FileEntity> list, FileEntity toFile, boolean autoRename, CopyFilesListener listener) {
        this.mAutoRename = false;
        this.mList = list;
        this.mToFile = toFile;
        this.mAutoRename = autoRename;
        this.mListener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        execMethod();
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        CopyFilesListener copyFilesListener = this.mListener;
        if (copyFilesListener == null) {
            return;
        }
        JSONObject json = this.mJson;
        if (json == null) {
            copyFilesListener.onResult(0, null, null);
            return;
        }
        // getInt throws when the code key is absent or not a number, unlike the optInt used
        // elsewhere, so such a reply makes post throw instead of calling the listener.
        int i = json.getInt(HttpApi.responseCodeKey);
        if (i == 200) {
            this.mListener.onResult(i, this.mJson, null);
            return;
        }
        // optString returns an empty string when there is no message. Example: a reply with code
        // 403 and message "x" reaches the listener as (403, null, "x").
        String message = this.mJson.optString("message");
        this.mListener.onResult(i, null, message);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    // Dispatches by name to one of the execMethod* variants below.
    public void execMethod() {
        MethodInvoker.invoke(this, "execMethod");
    }

    /**
     * Passes mAutoRename through, and the result lands in mJson for post.
     */
    public void execMethodpublic() {
        this.mJson = this.mBoxNetServer.copyFiles(this.mList, this.mToFile, this.mAutoRename);
    }

    /**
     * Makes the same copy call without the flag, so mAutoRename has no effect when this variant
     * runs.
     */
    public void execMethodprivate60() {
        this.mJson = this.mBoxNetServer.copyFiles(this.mList, this.mToFile);
    }
}
