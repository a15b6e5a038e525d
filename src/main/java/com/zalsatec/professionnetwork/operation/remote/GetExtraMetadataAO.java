/*
 * Fetches extra per-file metadata (comment counts plus bookmark, virus or edit-lock flags) for a
 * list of file ids, copies it onto the FileEntity records found by FileEntity.select, saves them
 * and reports back. exec goes through the router to one of two variants, which differ in the
 * request sent and the JSON keys read; both fill mResult and mFilesList. post reads those two
 * fields, so it only has something to report after exec has run; if mResult was never set, the
 * listener gets (0, null).
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExtraMetadataAO extends AbstractAsyncOperation {
    private String mNsid;
    private String mPathType;
    /**
     * Ids to query. The public variant iterates this list directly, so it must not be null.
     */
    private List<Long> mNeidList;
    private OnGetExtraMetadataResultListener mListener;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * Holds only the entities that FileEntity.select found, in response order. Entries with no
     * match are skipped, so the list can be shorter than the response array.
     */
    private List<FileEntity> mFilesList;
    /**
     * When true, post hands over the raw response JSON instead of the code and entity list. Only
     * the five-argument constructor can set it.
     */
    private boolean mGetIsJson = false;

    /**
     * post calls exactly one of these per run. The JSON form is used only when mGetIsJson is set
     * and a response arrived; otherwise the code-and-list form is used.
     */
    public interface OnGetExtraMetadataResultListener {
        void onGetExtraMetadataResult(JSONObject json);

        void onGetExtraMetadataResult(int resCode, List<FileEntity>filesList);
    }

    /**
     * Leaves mGetIsJson false, so results arrive through the code-and-list callback.
     */
    public GetExtraMetadataAO(String nsid, String pathType, List<Long> neidList, OnGetExtraMetadataResultListener listener) {
        mNsid = nsid;
        mPathType = pathType;
        mNeidList = neidList;
        mListener = listener;
        mBoxNetServer = new BoxNetServer();
        mFilesList = new ArrayList<>();

    }

    public GetExtraMetadataAO(String nsid, String pathType, List<Long> neidList, boolean isJson, OnGetExtraMetadataResultListener listener) {
        mNsid = nsid;
        mPathType = pathType;
        mNeidList = neidList;
        mListener = listener;
        mBoxNetServer = new BoxNetServer();
        mFilesList = new ArrayList<>();
        mGetIsJson = isJson;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    // Dispatched through RouterController to the matching execMethod* variant.
    public void execMethod(){
        RouterController.methodRouter(this, "execMethod");
    }

    public void execMethodpublic(){
        // Joins the ids with commas. For example, [12, 34] builds "12,34," and the trailing comma
        // is then cut to give "12,34". An empty list stays "" and the cut is skipped, because
        // substring(0, -1) would throw.
        String neidStr = "";
        for (Long neid : mNeidList) {
            neidStr += neid+",";
        }
        if (!neidStr.equals("")) {
            neidStr = neidStr.substring(0, neidStr.length() - 1);
        }
        mResult = mBoxNetServer.getExtraMetadata(neidStr);
        if (mResult != null) {
            // A missing or non-array "content" is treated as zero entries.
            JSONArray metadataJson = mResult.optJSONArray("content");
            int length = metadataJson == null ? 0 : metadataJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = metadataJson.optJSONObject(i);
                // An absent or empty neid becomes 0. A non-numeric one makes Long.parseLong throw
                // NumberFormatException out of exec.
                long neid = StringUtils.isEmpty(json.optString("neid")) ? 0 : Long.parseLong(json.optString("neid"));
                int comentsNum = json.optInt("comment_num");
                int bookmarkId=json.optInt("bookmark_id");
                boolean isVirus=json.optBoolean("isvirus");
                FileEntity temp = FileEntity.select(mPathType, neid);
                if (temp != null) {
                    temp.commentNum = comentsNum;
                    // A bookmark id of 0 means not bookmarked; 0 is also what optInt returns when
                    // the key is missing.
                    temp.is_bookmark = bookmarkId != 0;
                    temp.bookmarkId=bookmarkId;
                    temp.isVirus=isVirus;
                    // compute is called once all new values are assigned and before the record is
                    // saved.
                    temp.compute();
                    temp.saveOrUpdate();
                    mFilesList.add(temp);
                }
            }
        }
    }

    public void execMethodprivate60(){
        mResult = mBoxNetServer.getExtraMetadata(mNsid, mNeidList);
        if (mResult != null) {
            // Same flow as execMethodpublic, but the ids go to the server as a list together with
            // mNsid. Entries are read from "comments" using the keys "comentsnum" and
            // "beingEdited", and the bookmark and virus fields are left untouched.
            JSONArray metadataJson = mResult.optJSONArray("comments");
            int length = metadataJson == null ? 0 : metadataJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = metadataJson.optJSONObject(i);
                long neid = StringUtils.isEmpty(json.optString("neid")) ? 0 : Long.parseLong(json.optString("neid"));
                int comentsNum = json.optInt("comentsnum");
                boolean hasLock = json.optBoolean("beingEdited");
                FileEntity temp = FileEntity.select(mPathType, neid);
                if (temp != null) {
                    temp.commentNum = comentsNum;
                    temp.hasDocsLock = hasLock;
                    temp.compute();
                    temp.saveOrUpdate();
                    mFilesList.add(temp);
                }
            }
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mResult != null) {
            if (mGetIsJson) {
                mListener.onGetExtraMetadataResult(mResult);
            } else {
                // optInt returns 0 when the response code is absent, and the listener cannot tell
                // that apart from the null-response case below.
                mListener.onGetExtraMetadataResult(mResult.optInt(RequestParser.RESPONSE_CODE),mFilesList);
            }
        } else {
            // A null response always takes the code-and-list callback with (0, null), even when
            // mGetIsJson is set.
            mListener.onGetExtraMetadataResult(0,null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
