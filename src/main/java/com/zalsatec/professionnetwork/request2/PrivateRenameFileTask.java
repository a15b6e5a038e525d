/*
 * Renames a file or folder in private space through one remote call and reports the JSON reply to
 * a listener. The folder flag, the old and new names and the entity are all passed straight
 * through in exec. post then delivers the code and body, or 0 and null if the reply is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PrivateRenameFileTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;
    /**
     * Only forwarded to the API; this class makes no choice based on it.
     */
    private boolean isFolder;
    /**
     * Neither name is checked here, so equal, empty or null names reach the API unchanged.
     */
    private String oldName, newName;
    private FileEntity file;

    public PrivateRenameFileTask(boolean isFolder, String oldName, String newName, FileEntity file, ResultListener listener) {
        this.api = new RemoteApiImpl();
        this.isFolder = isFolder;
        this.oldName = oldName;
        this.newName = newName;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.privateRenameFile(isFolder, oldName, newName, file);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
