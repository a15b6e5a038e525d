/*
 * Pulls the server's change list for one folder, applies it to the local FileEntity store, then
 * reports the result code and message to a SyncDeltaCallback. exec fetches the delta, and
 * applyDeltaResponse writes each change before saving the folder's new cursor and has_more flag.
 * isSame returns 0 for another sync of the same folder and -1 otherwise, and the work runs at
 * BACKGROUND priority.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncDeltaOperation extends AbstractAsyncOperation {

    private FileEntity fileEntity;
    private SyncDeltaCallback listener;

    private int resultCode;
    /**
     * Starts empty and is filled only when the server answers with a code other than 200.
     */
    private String message = "";

    private RemoteApi api = new RemoteApiImpl();

    public SyncDeltaOperation(FileEntity entry,
                              SyncDeltaCallback listener) {
        this.fileEntity = entry;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        JSONObject json = api.syncDelta(fileEntity);
        applyDeltaResponse(json);
    }

    private void applyDeltaResponse(JSONObject json) {
        // A null reply leaves the store untouched and resultCode at 0, which post then reports.
        if (json == null)
            return;
        JSONArray entries;

        resultCode = json.optInt(HttpApi.responseCodeKey);
        // Any code other than 200 stops here, before anything local is deleted or saved.
        if (resultCode != 200) {
            message = json.optString("message");
            return;
        }

        String cursor = json.optString("cursor");
        boolean reset = json.optBoolean("reset", false);
        entries = json.optJSONArray("entries");
        boolean hasMore = json.optBoolean("has_more", false);

        FileEntity entity;

        if (reset) {
            // On reset, the folder's local children are cleared first, so the entries that follow
            // rebuild it from scratch.
            FileEntity.deleteChildren(fileEntity.path, fileEntity.pathType, fileEntity.prefix_neid);
        }

        int length = entries == null ? 0 : entries.length();
        for (int i = 0; i < length; ++i) {
            JSONArray deltaEntry = entries.optJSONArray(i);
            // Each entry is a two-element array holding the path, then the metadata object or
            // null. For example, ["/docs/a.txt", null] deletes every local record at that path
            // under this folder's pathType and prefix_neid.
            String path = deltaEntry.optString(0);
            JSONObject metadata = deltaEntry.optJSONObject(1);

            if (metadata == null) {
                FileEntity.deleteAll(path, fileEntity.pathType, fileEntity.prefix_neid);
            } else {
                entity = FileEntity.fromJson(metadata);
                // Canceled items are removed locally. Other items take the folder's prefix_neid
                // before compute and save.
                if (entity.isCanceled()) {
                    entity.delete();
                } else {
                    entity.prefix_neid = fileEntity.prefix_neid;
                    entity.compute();
                    entity.saveOrUpdate();
                }
            }
        }
        // The cursor and has_more are saved last, so the folder records its new position only
        // after every entry has been applied.
        fileEntity.cursor = cursor;
        fileEntity.hasMore = hasMore;
        fileEntity.compute();
        fileEntity.saveOrUpdate();
    }

    @Override
    public int isSame(IAsyncOperation op) {
        if (op != null && op instanceof SyncDeltaOperation) {
            SyncDeltaOperation o = (SyncDeltaOperation) op;
            // All three values must match: path, pathType and neid. The other operation's path and
            // pathType must be non-null for equals to run.
            if (o.fileEntity.path.equals(this.fileEntity.path)
                    && o.fileEntity.pathType.equals(this.fileEntity.pathType)
                    && o.fileEntity.neid == this.fileEntity.neid) {
                return 0;
            }

        }
        return -1;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            listener.onResult(resultCode, message, fileEntity);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.BACKGROUND;
    }

    public interface SyncDeltaCallback {
        void onResult(int code, String message, FileEntity folder);
    }
}
