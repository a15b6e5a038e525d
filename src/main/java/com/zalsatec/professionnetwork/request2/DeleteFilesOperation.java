/*
 * Deletes a list of FileEntity items on the server through one of two variants, one public and one
 * private. It reports the response code, the raw JSON and the original list to a
 * DeleteFilesCallback. exec hands the choice of variant to ActivityLauncher.invokeMethod, then
 * reads the response code out of mJson, and post passes that code on.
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

public class DeleteFilesOperation extends AbstractAsyncOperation {
    private List<FileEntity> mList;
    private boolean mIgnoreShare;
	private boolean ignore_special;
    private RemoteApi mBoxNetServer = new RemoteApiImpl();
    private JSONObject mJson;
    private DeleteFilesCallback mListener;
    private int mResponseCode;

    public DeleteFilesOperation(List<FileEntity> list, boolean ignoreShare, boolean ignore_special, DeleteFilesCallback listener) {
        this.mList = list;
        this.mIgnoreShare = ignoreShare;
        this.ignore_special = ignore_special;
        this.mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // Neither execMethodpublic nor execMethodprivate60 is called directly in this class.
        // Whichever of them runs stores its reply in mJson.
        execMethod();
        if (mJson == null)
            return;
        // getInt throws when the reply lacks the code key, which makes exec fail. When mJson is
        // null, mResponseCode stays 0.
        mResponseCode = mJson.getInt(HttpApi.responseCodeKey);
    }

    public void execMethod() {
        ActivityLauncher.invokeMethod(this, "execMethod");
    }

    public void execMethodpublic() {
        mJson = mBoxNetServer.deleteFiles(mList, mIgnoreShare);
    }

    public void execMethodprivate60() {
        // Only this variant passes ignore_special; the public variant does not use it.
        mJson = mBoxNetServer.deletePrivateFiles(mList, mIgnoreShare, ignore_special);
    }


    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        // The list goes back unchanged, so the callback knows which entries the request covered,
        // even when mJson is null and the code is 0.
        mListener.onResult(mResponseCode, mJson, mList);
    }

    public interface DeleteFilesCallback {
        void onResult(int code, JSONObject json, List<FileEntity> list);
    }
}
