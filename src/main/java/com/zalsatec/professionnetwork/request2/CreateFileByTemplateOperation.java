/*
 * Creates a file from a template on the server. The six constructor strings go unchanged to
 * createFileByTemplate, and its JSON reply is kept in result and handed to the callback with its
 * response code. It runs at USER priority, and post only reads what exec stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CreateFileByTemplateOperation extends AbstractAsyncOperation {

    /**
     * Package-private, unlike the other fields, so other classes in this package can read or
     * replace the callback before post runs.
     */
    CreateFileByTemplateCallback listener;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject result;

    private String path;
    private String name;
    private String templateId;
    private String templateType;
    private String owner;
    private String remark;

    public CreateFileByTemplateOperation(String path, String name, String templateId, String templateType, String owner, String remark, CreateFileByTemplateCallback listener) {
        this.path = path;
        this.name = name;
        this.templateId = templateId;
        this.templateType = templateType;
        this.owner = owner;
        this.remark = remark;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.createFileByTemplate(path, name, templateId, templateType, owner, remark);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            // optInt yields 0 when the response-code key is absent, so such a reply is reported as
            // code 0 but still carries its JSON.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            // When exec got a null reply, code 0 and null JSON reach the callback.
            listener.onResult(0, null);
        }
    }

    public interface CreateFileByTemplateCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
