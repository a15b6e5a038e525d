/*
 * Sends a special-file request for a path and path type, together with a JSON string built from a
 * list of FileEntity items, and reports the reply to a listener. exec writes each entity's neid
 * and nsid into a "pathes" array by hand, then calls getSpecialFile with that string. post passes
 * the reply's response code and the JSON, or code 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class SpecialFileTask extends AbstractAsyncOperation {
    SpecialFileListener listener;
    private String path = null;
    private String pathType = null;
    /**
     * Read only in exec, where each entity contributes one object to the request string.
     */
    private List<FileEntity> entities = null;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface SpecialFileListener {
        void onResult(int code, JSONObject result);
    }

    public SpecialFileTask(String path, String pathType, List<FileEntity> entities, SpecialFileListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.entities = entities;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // Output for two entities with neid "a"/nsid 1 and "b"/nsid 2:
        // {"pathes":[{"neid":"a","nsid":1},{"neid":"b","nsid":2}]}. An empty list gives
        // {"pathes":[]}, and a null list throws.
        StringBuilder pathesStr = new StringBuilder();
        pathesStr.append("{\"pathes\":[");
        for (FileEntity entity : this.entities) {
            pathesStr.append("{\"neid\":\"");
            pathesStr.append(entity.neid);
            pathesStr.append("\",");
            pathesStr.append("\"nsid\":");
            pathesStr.append(entity.nsid);
            pathesStr.append("},");
        }
        // Drops the comma left after the last object. With an empty list the last character is
        // '[', so nothing is removed and the output stays valid.
        if (pathesStr.charAt(pathesStr.length() - 1) == ',') {
            pathesStr.setLength(pathesStr.length() - 1);
        }
        pathesStr.append("]}");
        // The built string is passed as it stands, alongside path and pathType.
        this.result = this.api.getSpecialFile(this.path, this.pathType, pathesStr.toString());
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        SpecialFileListener specialFileListener = this.listener;
        if (specialFileListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt yields 0 when the code key is absent or not a number.
            specialFileListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            specialFileListener.onResult(0, null);
        }
    }
}
