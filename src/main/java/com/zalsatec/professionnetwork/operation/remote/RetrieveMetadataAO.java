/*
 * Fetches the metadata of a remote folder or file through an IBoxNetServer, turns the JSON reply
 * into a list of FileEntity objects and hands it to a listener. A request is described by a raw
 * path and path type, by a FileEntity folder, or by a Favorite, and exec picks the server call by
 * which of these was given. processResult puts the entry for the requested item first in the list
 * and its "content" children after it. When duplicate checking is on, it also writes every entry
 * to the local store, and post then reports the reply's response code and that list.
 */
package com.zalsatec.professionnetwork.operation.remote;

import android.util.Log;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取文件或文件夹下的内容
 * RetrieveMetadataAO
 */
public class RetrieveMetadataAO extends AbstractAsyncOperation {
    /**
     * Raw path and type are sent to the server only when neither mFolder nor mFavoriteFile is set;
     * a non-null mPathType also overrides the type of the first parsed entry in processResult.
     */
    private String mPath;
    private String mPathType;
    private int mOffset;
    private int mLimit;
    private int mPageNum;
    private int mPageSize;
    private String mSort;
    private String mOrderby;
    private boolean mIsDirOnly;
    private OnRetrieveMetadataResult mListener;
    private FileEntity mFolder;
    private Favorite mFavoriteFile;
    /**
     * Raw server reply kept between exec and post; while it is null, post reports code 0 and a
     * null list.
     */
    private JSONObject mJson;
    /**
     * Set only by processResult for a reply with code 200: index 0 is the requested folder or
     * file, and later indices are its children.
     */
    private List<FileEntity> mRetFilesList;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * Defaults to true and only the constructors taking a checkSame argument can turn it off; when
     * false, isSame never matches and processResult skips saveFilesToDb.
     */
    private boolean mCheckSame = true;

    /**
     * 构造函数
     * @param path 路径
     * @param pathType 路径类型
     * @param offset 偏移
     * @param limit 读取的文件个数
     * @param pageNum 页码
     * @param pageSize 每页最大文件个数
     * @param sort 排序字段
     * @param orderby 升序降序
     * @param isDirOnly 只读文件夹
     * @param listener 读取文件结果回调
     */
    public RetrieveMetadataAO(final String path, final String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderby, boolean isDirOnly, OnRetrieveMetadataResult listener) {
        this.mPath = path;
        this.mPathType = pathType;

        init(offset, limit, pageNum, pageSize, sort, orderby, isDirOnly, listener);
    }

    /**
     * RetrieveMetadataAO
     * @param path path
     * @param pathType pathType
     * @param offset offset
     * @param limit limit
     * @param pageNum pageNum
     * @param sort sort
     * @param orderby orderby
     * @param isDirOnly isDirOnly
     * @param checkSame checkSame
     * @param listener listener
     */
    public RetrieveMetadataAO(final String path, final String pathType, int offset, int limit, int pageNum, String sort, String orderby, boolean isDirOnly, boolean checkSame, OnRetrieveMetadataResult listener) {
        this.mPath = path;
        this.mPathType = pathType;

        this.mCheckSame = checkSame;
        // This overload fixes the page size at 200 instead of taking one.
        init(offset, limit, pageNum, 200, sort, orderby, isDirOnly, listener);
    }

    /**
     * 构造函数
     * @param folder 文件夹
     * @param offset 偏移
     * @param limit 读取的文件个数
     * @param pageNum 页码
     * @param sort 排序字段
     * @param orderby 升序降序
     * @param isDirOnly 只读文件夹
     * @param listener 读取文件结果回调
     */
    public RetrieveMetadataAO(FileEntity folder, int offset, int limit, int pageNum, String sort, String orderby, boolean isDirOnly, OnRetrieveMetadataResult listener) {
        this.mFolder = folder;

        // The page size is fixed at 50 for this overload.
        init(offset, limit, pageNum, 50, sort, orderby, isDirOnly, listener);
    }

    public RetrieveMetadataAO(Favorite favoritefile, OnRetrieveMetadataResult listener) {
        this.mFavoriteFile = favoritefile;
        // A favorite lookup stores no paging (offset and limit -1, page 0, no sort), and exec
        // passes none of these values to retrieveMetadata(Favorite) anyway.
        init(-1, -1, 0, 50, null, null, false, listener);
    }

    /**
     * RetrieveMetadataAO
     * @param folder folder
     * @param offset offset
     * @param limit limit
     * @param pageNum pageNum
     * @param sort sort
     * @param orderby orderby
     * @param isDirOnly isDirOnly
     * @param checkSame checkSame
     * @param listener listener
     */
    public RetrieveMetadataAO(FileEntity folder, int offset, int limit, int pageNum, String sort, String orderby, boolean isDirOnly, boolean checkSame, OnRetrieveMetadataResult listener) {
        this.mFolder = folder;
        this.mCheckSame = checkSame;
        // Same as the folder constructor above, but with page size 200 and the given
        // duplicate-check flag.
        init(offset, limit, pageNum, 200, sort, orderby, isDirOnly, listener);
    }

    /**
     * Shared by every constructor: it stores paging, sorting and the listener but not the target,
     * which each constructor sets itself.
     */
    private void init(int offset, int limit, int pageNum, int pageSize, String sort, String orderby, boolean isDirOnly, OnRetrieveMetadataResult listener) {
        this.mOffset = offset;
        this.mLimit = limit;
        this.mSort = sort;
        this.mOrderby = orderby;
        this.mIsDirOnly = isDirOnly;
        this.mPageNum = pageNum;
        this.mPageSize = pageSize;

        this.mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // Path and type are resolved here only for the debug log below. The folder wins over
        // mPath, and a null falls back to the favorite: the Favorite constructor leaves mFolder
        // and mPath null, so path comes from mFavoriteFile.path.
        String path = (mFolder == null ? mPath : mFolder.path);
        if (path == null) {
            path = mFavoriteFile.path;
        }

        String pathType = (mFolder == null ? mPathType : mFolder.pathType);
        if (pathType == null) {
            pathType = mFavoriteFile.pathType;
        }

        Log.d("ZalsaTec:Metadata", "Metadata: Path:" + path + ",PathType:" + pathType + ",offset:" + mOffset + ",limit:" + mLimit);

        // The favorite is checked first, then the folder, and the raw path is used only when
        // neither is set.
        if (mFavoriteFile != null) {
            mJson = mBoxNetServer.retrieveMetadata(mFavoriteFile);
        } else if (mFolder != null) {
            mJson = mBoxNetServer.retrieveMetadata(mFolder, mOffset, mLimit, mPageNum, mPageSize, mSort, mOrderby, mIsDirOnly);
        } else {
            mJson = mBoxNetServer.retrieveMetadata(mPath, mPathType, mOffset, mLimit, mPageNum, mPageSize, mSort, mOrderby, mIsDirOnly);
        }

        // Parsing runs here rather than in post, so the database writes in saveFilesToDb happen as
        // part of exec.
        processResult(mJson);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the result is dropped, although processResult has already saved the
        // entries when mCheckSame is true.
        if (mListener == null) {
            return;
        }

        if (mJson != null) {
            // optInt yields 0 when the reply has no response code, the same code sent when there
            // is no reply at all; the list is null unless the code was 200.
            mListener.onRetrieveMetadataResult(mJson.optInt(RequestParser.RESPONSE_CODE), mRetFilesList);
        } else {
            mListener.onRetrieveMetadataResult(0, null);
        }
    }

    @Override
    public int isSame(IAsyncOperation newOp) {
        // With duplicate checking off, every new operation counts as different.
        if (!mCheckSame)
            return -1;

        if (newOp != null && newOp instanceof RetrieveMetadataAO) {
            RetrieveMetadataAO sender = ((RetrieveMetadataAO) newOp);
            // Folder requests match on path, type, neid and offset; page number, limit and sort
            // are not compared, so two requests differing only in those count as the same.
            if (sender.mFolder != null && mFolder != null) {
                if (sender.mFolder.path.equals(mFolder.path) && sender.mFolder.pathType.equals(mFolder.pathType) && sender.mFolder.neid == mFolder.neid && sender.mOffset == mOffset) {
                    return 0;
                }
            } else {
                // Path requests match on path, type and offset; this branch is also taken when
                // only one of the two operations has a folder.
                if (sender.mPath != null && mPathType != null && sender.mPath.equals(mPath) && sender.mPathType.equals(mPathType) && sender.mOffset == mOffset) {
                    return 0;
                }
            }
        }

        return -1;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    /**
     * Does nothing unless the reply exists and its code is 200, which leaves mRetFilesList null.
     */
    private void processResult(JSONObject json) {
        if (json == null || mJson.optInt(RequestParser.RESPONSE_CODE) != 200) {
            return;
        }

        List<FileEntity> retList = new ArrayList<>();
        // The top level of the reply describes the requested item itself, and that entry is always
        // the first list element.
        FileEntity file = FileEntity.fromJson(json);
        if (mPathType != null) {
            file.pathType = mPathType;
        }

        retList.add(file);
        // For a favorite, only that single entry is returned: it is computed but not saved, and
        // any content array is ignored.
        if (mFavoriteFile != null) {
            file.compute();
            mRetFilesList = retList;
            return;
        }

        // A reply without a content array yields a one-element list holding only the requested
        // item.
        JSONArray array = json.optJSONArray("content");
        if (array == null) {
            mRetFilesList = retList;
            return;
        }

        int length = array.length();
        for (int k = 0; k < length; k++) {
            JSONObject jsonEntry = array.optJSONObject(k);
            FileEntity fileEntry = FileEntity.fromJson(jsonEntry);
            retList.add(fileEntry);
        }

        mRetFilesList = retList;

        // Only operations that take part in duplicate checking persist their results.
        if (mCheckSame) {
            saveFilesToDb();
        }
    }

    /**
     * Saves the parent entry first and then each child, each one through compute followed by
     * saveOrUpdate.
     */
    private void saveFilesToDb() {
        if (mRetFilesList == null) {
            return;
        }

        FileEntity file = mRetFilesList.get(0);
        // Copying cursor and hasMore from the stored row keeps the values SyncDeltaAO last saved
        // for this folder instead of those produced by fromJson.
        FileEntity dbFile = FileEntity.select(file.path, file.pathType, file.neid);
        if (dbFile != null) {
            file.cursor = dbFile.cursor;
            file.hasMore = dbFile.hasMore;
        }

        file.compute();
        file.saveOrUpdate();

        int size = mRetFilesList.size();
        // Starts at 1 because the parent at index 0 was already saved above.
        for (int i = 1; i < size; i++) {
            file = mRetFilesList.get(i);
            file.compute();
            file.saveOrUpdate();
        }
    }

    /**
     * OnRetrieveMetadataResult
     */
    public interface OnRetrieveMetadataResult {
        /**
         * 回调函数
         * @param code 状态码
         * @param retList 返回的文件列表
         */
        void onRetrieveMetadataResult(int code, List<FileEntity> retList);
    }
}
