/*
 * Fetches extra metadata for a list of file ids, writes the returned counts and flags onto file
 * entities already stored locally, and reports either those refreshed entities or the raw JSON to
 * a callback. exec delegates through execMethod to a name-based helper. Each of the two execMethod
 * variants calls a different getExtraMetadata overload and parses a different reply array. Both
 * variants fill mResult and mFilesList, which post reads afterwards. mGetIsJson, set only by the
 * second constructor, chooses which callback method receives the result.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileMetadataTask extends AbstractAsyncOperation {
    /**
     * onFilesResult receives the parsed entity list, and onJsonResult receives the unparsed reply;
     * post calls only one per run.
     */
    public interface FileListCallback {
        void onFilesResult(int resultCode, List<FileEntity> mFilesList);
        void onJsonResult(JSONObject mResult);
    }
    private RemoteApi mBoxNetServer;
    private String mNsid;
    private String mPathType;
    private List<Long> mNeidList;
    private FileListCallback mListener;
    private List<FileEntity> mFilesList;
    private JSONObject mResult;
    /**
     * Defaults to false, so the first constructor always reports through onFilesResult.
     */
    private boolean mGetIsJson;

    public FileMetadataTask(String nsid, String path_type, List<Long> neidList, FileListCallback listener) {
        mNsid = nsid;
        mPathType = path_type;
        mNeidList = neidList;
        mListener = listener;
        mBoxNetServer = new RemoteApiImpl();
        // The list starts empty, so a reply without matching entities still reaches the callback
        // as an empty list, not null.
        mFilesList = new ArrayList<>();
    }

    /**
     * @param neidList file ids
     * @param getIsJson true to deliver the raw json result
     * @param listener CallBack
     */
    public FileMetadataTask(String nsid, String path_type, List<Long> neidList, boolean getIsJson, FileListCallback listener) {
        mNsid = nsid;
        mPathType = path_type;
        mNeidList = neidList;
        mListener = listener;
        mBoxNetServer = new RemoteApiImpl();
        mFilesList = new ArrayList<>();
        mGetIsJson = getIsJson;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    // Resolves and calls a variant of this method by name
    public void execMethod() {
        // The name handed over is the shared prefix of the two variants below, and the helper
        // decides which one runs.
        ActivityLauncher.invokeMethod(this, "execMethod");
    }

    /**
     * This variant sends the nsid with the id list and reads the "comments" array, updating the
     * comment count and the edit-lock flag.
     */
    public void execMethodprivate60() {
        mResult = mBoxNetServer.getExtraMetadata(mNsid, mNeidList);
        if (mResult != null) {
            JSONArray list = mResult.optJSONArray("comments");
            // A missing array gives zero iterations, so mFilesList stays empty while mResult is
            // still set.
            int j = list == null ? 0 : list.length();
            JSONObject file;
            for (int i = 0; i < j; i++) {
                file = list.optJSONObject(i);
                // An empty neid becomes 0. A non-numeric string makes Long.parseLong throw
                // NumberFormatException, which ends the loop.
                long neid = StringUtils.isEmpty(file.optString("neid")) ? 0 : Long.parseLong(file.optString("neid"));
                int comentsnum = file.optInt("comentsnum");
                boolean beingEdited = file.optBoolean("beingEdited");
                // Only entities already present locally under this path type are updated; ids with
                // no local row are skipped, so the list can be shorter than the reply.
                FileEntity fileEntity = FileEntity.select(mPathType, neid);
                if (fileEntity != null) {
                    fileEntity.commentNum = comentsnum;
                    fileEntity.hasDocsLock = beingEdited;
                    // compute runs before saveOrUpdate so the derived values are stored together
                    // with the new fields.
                    fileEntity.compute();
                    fileEntity.saveOrUpdate();
                    mFilesList.add(fileEntity);
                }
            }
        }
    }

    public void execMethodpublic() {
        // Builds a comma-separated id string: for ids 5 and 12 the loop makes "5,12,", and the
        // trailing comma is then cut to "5,12". An empty list stays "".
        String files = "";
        for (Long neid : mNeidList) {
            files += neid + ",";
        }
        if (!files.equals("")) {
            files = files.substring(0, files.length() - 1);
        }
        mResult = mBoxNetServer.getExtraMetadata(files);
        if (mResult != null) {
            // This variant reads the "content" array instead and updates the comment count,
            // bookmark and virus flag.
            JSONArray list = mResult.optJSONArray("content");
            int j = list == null ? 0 : list.length();
            JSONObject file;
            for (int i = 0; i < j; i++) {
                file = list.optJSONObject(i);
                long neid = StringUtils.isEmpty(file.optString("neid")) ? 0 : Long.parseLong(file.optString("neid"));
                int comment_num = file.optInt("comment_num");
                int bookmark_id = file.optInt("bookmark_id");
                boolean isvirus = file.optBoolean("isvirus");

                FileEntity fileEntity = FileEntity.select(mPathType, neid);
                if (fileEntity != null) {
                    fileEntity.commentNum = comment_num;
                    // A bookmark id of 0, including a missing field read by optInt, marks the
                    // entity as not bookmarked.
                    fileEntity.is_bookmark = bookmark_id != 0;
                    fileEntity.bookmarkId = bookmark_id;
                    fileEntity.isVirus = isvirus;
                    fileEntity.compute();
                    fileEntity.saveOrUpdate();
                    mFilesList.add(fileEntity);
                }
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            // A null reply always goes to onFilesResult with code 0 and a null list, even when raw
            // JSON was requested.
            if (mResult != null) {
                if (mGetIsJson) {
                    mListener.onJsonResult(mResult);
                } else {
                    mListener.onFilesResult(mResult.optInt(HttpApi.responseCodeKey), mFilesList);
                }
            } else {
                mListener.onFilesResult(0, null);
            }
        }
    }

}
