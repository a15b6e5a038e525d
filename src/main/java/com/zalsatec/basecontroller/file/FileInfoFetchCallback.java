/*
 * Handles the reply for a message URL. URLs containing "notice" return the JSON to the caller as
 * is. Any other URL is read as a file link: a partial FileEntity is built from the reply and
 * passed to a MetadataTask. The full entity then reaches the caller through
 * FileInfoResponseCallback.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.request.task.notice.MessageUrlTask;

import org.json.JSONObject;

class FileInfoFetchCallback implements MessageUrlTask.MessageUrlCallback {
    final String url;
    /**
     * Receives either the notice JSON or, later, the loaded file entity.
     */
    final FileOperationHelper.MessageUrlCallback callback;

    FileInfoFetchCallback(FileOperationHelper outerClass, String url, FileOperationHelper.MessageUrlCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onResult(int result, JSONObject json) {
        // Non-200 replies are dropped without calling the callback.
        if (result == 200) {
            if (this.url.contains("notice")) {
                this.callback.onMessageLoaded(json);
            } else {
                // Build a minimal entity from the link info, then fetch its full metadata
                FileEntity entity = new FileEntity();
                entity.from = json.optString("from");
                entity.isDir = json.optBoolean("isFolder");
                // A missing or empty neid becomes 0 instead of reaching Long.parseLong; a
                // non-numeric value would still throw NumberFormatException.
                if (StringUtils.isEmpty(json.optString("neid"))) {
                    entity.neid = 0;
                } else {
                    entity.neid = Long.parseLong(json.optString("neid"));
                }
                entity.path = json.optString("path");
                entity.pathType = json.optString("path_type");
                entity.prefix_neid = json.optString("prefix_neid");
                // Only these six fields are set; the rest come from the metadata reply.
                RequestEngine.execute(new MetadataTask(entity, new FileInfoResponseCallback(this)));
            }
        }
    }
}
