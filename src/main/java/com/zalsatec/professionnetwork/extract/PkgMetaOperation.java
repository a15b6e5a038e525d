/*
 * Fetches one page of the file listing inside a package file and passes the JSON reply to a
 * callback. The two constructors differ only in page size: one takes it explicitly and the other
 * keeps the default of 50. exec issues a single getPkgMeta call with the stored values, and post
 * reports the reply's code and body.
 */
package com.zalsatec.professionnetwork.extract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 获取包文件中的文件列表
 */
public class PkgMetaOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private PkgMetaCallback callback;

    private String sourcePath;
    private String userId;
    private long neid;
    private String sortOrder;
    private String path;
    private String cursor;
    private String version;
    private int pageNo;
    /**
     * This default is used by the constructor without a pageSize argument. The other constructor
     * overwrites it with whatever value it is given, unchecked.
     */
    private int pageSize = 50;
    private String keyword;

    public PkgMetaOperation(int pageSize, String sourcePath, String userId, long neid, String sortOrder, String path, String cursor, String version, int pageNo, String keyword, PkgMetaCallback callback) {
        this.userId = userId;
        this.keyword = keyword;
        this.sortOrder = sortOrder;
        this.path = path;
        this.cursor = cursor;
        this.version = version;
        this.neid = neid;
        this.sourcePath = sourcePath;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    /**
     * Leaves pageSize at its default of 50. Otherwise it stores the same values as the constructor
     * above.
     */
    public PkgMetaOperation(String sourcePath, String userId, long neid, String sortOrder, String path, String cursor, String version, int pageNo, String keyword, PkgMetaCallback callback) {
        this.userId = userId;
        this.keyword = keyword;
        this.sortOrder = sortOrder;
        this.path = path;
        this.cursor = cursor;
        this.version = version;
        this.neid = neid;
        this.sourcePath = sourcePath;
        this.pageNo = pageNo;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // A fixed "asc" is sent in the position before the caller's sortOrder, and pageSize is
        // passed ahead of pageNo.
        result = api.getPkgMeta(sourcePath, userId, neid, "asc", sortOrder, pageSize, pageNo, path, cursor, version, keyword);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // Code 0 means either no reply or a reply without the response code key.
            if (result != null) callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            else callback.onResult(0, null);
        }
    }

    public interface PkgMetaCallback {
        void onResult(int code, JSONObject result);
    }
}
