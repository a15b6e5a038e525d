/*
 * Records a log entry for a shared link, deriving a file type code from the link's path type. exec
 * maps pathType to an index and that index to the code sent to batchLog, along with the fixed
 * values 4 and 402 and the link's delivery code; post then reports the reply's code and body to a
 * ShareLogCallback, or 0 and null when nothing was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 记录分享链接日志api
 */
public class ShareLogTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    ShareLogCallback callback;
    private PrivateShareLinkInfo shareInfo;

    public ShareLogTask(ShareLogCallback callback, PrivateShareLinkInfo shareInfo) {
        this.callback = callback;
        this.shareInfo = shareInfo;
    }

    @Override
    protected void exec() throws Exception {
        int fileType = 0;
        // Switching on a String throws NullPointerException if pathType is null; any value other
        // than the four listed falls to -1.
        switch (shareInfo.pathType) {
            case "ent":
                fileType = 0;
                break;
            case "self":
                fileType = 1;
                break;
            case "share_out":
                fileType = 2;
                break;
            case "share_in":
                fileType = 3;
                break;
            default:
                fileType = -1;
        }
        int fType = 0;
        // Each index becomes one higher, e.g. "self" gives index 1 and then fType 2; -1 matches no
        // case, so fType keeps its initial 0.
        switch (fileType) {
            case 0:
                fType = 1;
                break;
            case 1:
                fType = 2;
                break;
            case 2:
                fType = 3;
                break;
            case 3:
                fType = 4;
                break;
        }
        result = api.batchLog(4, 402, shareInfo.deliverycode, fType);
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }

        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface ShareLogCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
