/*
 * Asks the server to create a directory called name under fileEntity, then reports the server's
 * JSON reply and its response code to a CreateDirCallback. exec stores the reply in result and
 * post reads it, so post depends on exec having run first.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CreateDirOperation extends AbstractAsyncOperation{
    private FileEntity fileEntity;
    private String name;
    /**
     * The three-argument constructor leaves this at -100, and that value goes to createDir
     * unchanged.
     */
    private int flags = -100;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    private CreateDirCallback listener;

    public CreateDirOperation(FileEntity fileEntity, String name, CreateDirCallback listener) {
        this.fileEntity = fileEntity;
        this.name = name;
        this.listener = listener;
    }

    public CreateDirOperation(FileEntity fileEntity, String name, int flags, CreateDirCallback listener) {
        this.fileEntity = fileEntity;
        this.name = name;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result  = api.createDir(fileEntity, name, flags);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null)
            return;
        if (result != null) {
            // getInt throws a JSONException when the reply lacks the response-code key, so in that
            // case post fails instead of reporting code 0.
            int code = result.getInt(HttpApi.responseCodeKey);
            listener.onResult(code,result);
        } else {
            // A missing reply reaches the callback as code 0 with null JSON.
            listener.onResult(0,null);
        }
    }

    public interface CreateDirCallback {
        void onResult(int code,JSONObject result);
    }
}
