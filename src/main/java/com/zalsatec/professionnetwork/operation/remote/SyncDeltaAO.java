/*
 * Applies one batch of incremental changes for a folder from the server to the local FileEntity
 * store, then tells a listener the status. exec fetches the delta, and processResult deletes or
 * saves each changed entry. It then records the returned cursor and has_more flag on the folder so
 * the next sync continues from there. It runs at background priority, and isSame treats two syncs
 * of the same folder as one.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件同步
 * SyncDeltaAO
 */
public class SyncDeltaAO extends AbstractAsyncOperation {
    private FileEntity mFolder;
    private OnSyncDeltaFinishedListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * Stays 0 when the server returned nothing, and post passes it on unchanged.
     */
    private int mStatusCode;
    /**
     * Filled from the reply's "message" only for a code other than 200.
     */
    private String mErrorMessage = "";

    public SyncDeltaAO(FileEntity folder, OnSyncDeltaFinishedListener listener) {
        this.mFolder = folder;
        this.mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        processResult(mBoxNetServer.syncDelta(mFolder));
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            mListener.onSyncDeltaFinished(mStatusCode, mErrorMessage, mFolder);
        }
    }

    @Override
    public int isSame(IAsyncOperation newOp) {
        // Matches on the folder's path, type and neid only.
        if (newOp != null && newOp instanceof SyncDeltaAO) {
            SyncDeltaAO sender = (SyncDeltaAO) newOp;
            if (sender.mFolder.path.equals(mFolder.path) && sender.mFolder.pathType.equals(mFolder.pathType) && sender.mFolder.neid == mFolder.neid) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.BACKGROUND;
    }

    private void processResult(JSONObject result) {
        if (result == null) {
            return;
        }

        mStatusCode = result.optInt(RequestParser.RESPONSE_CODE);
        // On a code other than 200 nothing is written locally and the folder's cursor is left as
        // it was.
        if (mStatusCode != 200) {
            mErrorMessage = result.optString("message");
            return;
        }

        String cursor = result.optString("cursor");
        // Missing "reset" and "has_more" keys default to false.
        boolean reset = result.optBoolean("reset", false);
        JSONArray updates = result.optJSONArray("entries");
        boolean hasMore = result.optBoolean("has_more", false);

        // The clear runs before the loop, so the entries that follow rebuild the folder's children
        // from nothing.
        if (reset) {
            //reset == true 的情况下, 需要先把目录下所有的数据清空
            FileEntity.deleteChildren(mFolder.path, mFolder.pathType, mFolder.prefix_neid);
        }

        for (int i = 0, length = updates.length(); i < length; i++) {
            // Each entry is a two-element array holding a lower-case path, then its metadata
            // object or no object when that path was removed.
            JSONArray update = updates.optJSONArray(i);
            String lowerCasePath = update.optString(0);
            JSONObject metadata = update.optJSONObject(1);

            if (metadata == null) {
                // With no metadata, local entries for that path are removed through deleteAll,
                // scoped by the folder's path type and prefix_neid.
                FileEntity.deleteAll(lowerCasePath, mFolder.pathType, mFolder.prefix_neid);
            } else {
                FileEntity file = FileEntity.fromJson(metadata);
                // Entries reported as canceled are deleted locally instead of saved.
                if (file.isCanceled()) {
                    file.delete();
                } else {
                    // Each saved entry takes the folder's prefix_neid, so it lands in the same
                    // scope that deleteChildren and deleteAll use.
                    file.prefix_neid = mFolder.prefix_neid;
                    file.compute();
                    file.saveOrUpdate();
                }
            }
        }

        //更新当前文件夹的cursor(这样下次就会从这个cursor那里续上拉取数据)
        mFolder.cursor = cursor;
        // The folder is saved only after all entries, so an exception midway leaves the old cursor
        // in place and the same changes are fetched again next time.
        mFolder.hasMore = hasMore;
        mFolder.compute();
        mFolder.saveOrUpdate();
    }

    /**
     * OnSyncDeltaFinishedListener
     */
    public interface OnSyncDeltaFinishedListener {
        /**
         * 同步完成的回调
         * @param responseCode 状态码
         * @param errorMessage 错误消息
         * @param folder 文件目录
         */
        void onSyncDeltaFinished(int responseCode, String errorMessage, FileEntity folder);
    }
}
