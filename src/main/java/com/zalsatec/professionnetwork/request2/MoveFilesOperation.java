/*
 * Moves a list of FileEntity items into a target folder on the server through a public or a
 * private variant. It then tells a MoveFilesCallback the response code, the JSON and, on failure,
 * the server's message. exec hands the choice of variant to ActivityLauncher.invokeMethod, and
 * whichever variant runs stores its reply in mJson for post. Unlike DeleteFilesOperation, this
 * class reads the response code in post rather than in exec.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class MoveFilesOperation extends AbstractAsyncOperation {
    private List<FileEntity> mList;
    private FileEntity mToFile;
    private boolean mIgnoreShare;
	private boolean ignore_special;
    private RemoteApi mBoxNetServer = new RemoteApiImpl();
    private JSONObject mJson;
    private MoveFilesCallback mListener;
    /**
     * Only the public variant sends this flag; the private variant sends ignore_special instead.
     */
    private boolean mAutoRename = false;

    public MoveFilesOperation(List<FileEntity> list, FileEntity toEntity,
                              boolean ignoreShare, boolean autoRename, boolean ignore_special, MoveFilesCallback listener) {
        this.mList = list;
        this.mToFile = toEntity;
        this.mIgnoreShare = ignoreShare;
        this.ignore_special = ignore_special;
        this.mListener = listener;
        this.mAutoRename = autoRename;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    public void execMethod() {
        ActivityLauncher.invokeMethod(this, "execMethod");
    }

    public void execMethodpublic() {
        mJson = mBoxNetServer.moveFiles(mList, mToFile, mIgnoreShare, mAutoRename);
    }

    public void execMethodprivate60() {
        mJson = mBoxNetServer.moveFilesPrivate(mList, mToFile, mIgnoreShare, ignore_special);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        // A null reply is reported as code 0, with null JSON and a null message.
        if (mJson == null) {
            mListener.onResult(0, null, null);
            return;
        }
        // getInt throws a JSONException when the code key is missing, so post fails instead of
        // reporting.
        int code = mJson.getInt(HttpApi.responseCodeKey);
        // Code 200 passes a null message. Any other code, 403 for example, passes the reply's
        // "message" string, or "" when that key is missing.
        if (code == 200) {
            mListener.onResult(code, mJson, null);
        } else {
            if (mJson == null) {
                return;
            }
            String message = mJson.optString("message");
            mListener.onResult(code, mJson, message);
        }

    }

    public interface MoveFilesCallback {
        void onResult(int code, JSONObject json, String message);
    }
}
