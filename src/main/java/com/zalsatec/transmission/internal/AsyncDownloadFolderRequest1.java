/*
 * Downloads a remote folder by listing its contents and turning each entry into a sub task handed
 * to the transmission service, with this request as the sub task's parent. Plain folders get their
 * size from a directory info call, then page through the metadata listing. Link folders fetch one
 * listing from a metadata URL. Extract tasks read a package file list and may first request
 * download info per file. Sub requests push progress, failure and finish up the parent chain, so
 * only the top request sends notifications, and a folder finishes once all its sub requests have
 * finished and no download info reply is pending.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.ExtractFileInfo;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;
import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.CRC32Utils;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetDirInfoAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveLinkMetaAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;
import com.zalsatec.professionnetwork.operation.remote.privatefileextract.GetPkgMateAO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDownloadFolderRequest1 extends AsyncDownloadRequest1 {

    /**
     * Page size passed to RetrieveMetadataAO; initDownloadList advances the offset by the literal
     * 200, which equals this value.
     */
    private static int LIMIT = 200; // 每次请求子文件列表限制
    /**
     * Offset of the next listing page, not a count of files actually received; it grows by 200 per
     * page.
     */
    private int mContentSize = 0; // 已经获取了多少文件
    private int mTotalSize = 0; // 文件夹中所有文件数
    /**
     * Page index sent with each listing request alongside the offset.
     */
    private int pageNum = 0; // 请求第几页

    /**
     * Children gathered across all listing pages; download or downloadLinkSubFile turns them into
     * sub tasks only after the last page arrives.
     */
    private ArrayList<FileEntity> mSubFilesList;
    private ArrayList<ExtractFileInfo> mSubExtractFilesList;

    /**
     * Replaced with a new list on each init, so its identity marks the current run; download info
     * callbacks compare against it to ignore replies from an earlier run.
     */
    private ArrayList<AsyncRequest> mSubRequests;
    /**
     * Raised before each download info call is enqueued and lowered in onDownloadInfoReplied;
     * onFinish refuses to complete while it is above zero.
     */
    private int mPendingDownloadInfo = 0; // download info replies not yet received
    private boolean mDownloadInfoFailed = false; // a download info request failed on the network

    public AsyncDownloadFolderRequest1(
            TransmissionService service,
            TaskInfo task,
            IResponseHandler httpHandler) {
        // A null parent makes this a top-level folder request.
        this(service, task, httpHandler, null);
    }

    public AsyncDownloadFolderRequest1(
            TransmissionService service,
            TaskInfo task,
            IResponseHandler httpHandler,
            AsyncDownloadFolderRequest1 parentRequest
    ) {
        super(service, task, httpHandler);
        // The parent is set before onWait runs, so onWait sees whether this is a sub request.
        this.setParentRequest(parentRequest);
        // Runs at construction, so a queued top-level folder sends its wait notification as soon
        // as it is created.
        this.onWait(task);
    }

    @Override
    protected void onWait(TaskInfo dispatchTask) {
        if (!mIsSubRequest) {
            Log.e("progress", "onWait:" + this.task.id + " from:" + dispatchTask.id);
            sendWaitNotification();
        }
    }

    @Override
    protected void onStart(TaskInfo dispatchTask) {
        if (!mIsSubRequest) {
            Log.e("progress", "onStart:" + this.task.id + " from:" + dispatchTask.id);
            sendStartNotification();
        }
    }

    @Override
    protected void onProgress(TaskInfo dispatchTask, long position) {
        // Holding this lock while calling the parent's synchronized onProgress takes locks child
        // first, then parent.
        synchronized (this) {
            // Each folder level adds the child's bytes to its own position, so every ancestor's
            // position grows by the same amount.
            task.position += position;
            if (mIsSubRequest) {
                // Passes this folder's task, not the dispatching child, so the parent sees the sub
                // folder as the source.
                mParentRequest.onProgress(task, position);
            } else {
                sendProgressNotification();
            }
        }
    }

    @Override
    protected void onFail(TaskInfo dispatchTask, long position) {
        synchronized (this) {
            Log.e("progress", "onFail:" + this.task.id + "from task:" + dispatchTask.id);
            // Bytes of a failed child are still counted toward position, so a failed file doesn't
            // stop the folder from reaching its length; for example length 300 with 200 downloaded
            // and a 100-byte child failing gives 300 and the folder finishes.
            task.position += position;
            if (mIsSubRequest) {
                // Forwards the original failing task, so the top request logs which file failed.
                mParentRequest.onFail(dispatchTask, position);
            } else {
                // Only the top request decides between finish and progress, comparing its
                // accumulated position with the total length.
                if (task.position >= task.length) {
                    Log.e("progress", "onFinish by onFail:" + this.task.id );
                    task.completedTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
                    sendFinishNotification();
                } else {
                    Log.e("progress", "onProgress by onFail:" + this.task.id);

                    sendProgressNotification();
                }
            }
        }
    }

    /**
     * The folder completes only when every sub request is in state 16 and no download info reply is pending; any other state returns
     * early, and a later child's finish retries the check. With no sub requests (a null task), it
     * completes at once. A finished sub folder reports to its parent, so completion bubbles up to
     * the top request, which alone notifies. A download info request that failed on the network is
     * passed up too, and the top request then fails with the network error instead of finishing.
     */
    @Override
    protected synchronized void onFinish(TaskInfo info) {
        // A reply still pending may add a sub request, so completing now would finish the folder
        // early.
        if (mPendingDownloadInfo > 0) return;
        for(AsyncRequest req:mSubRequests) {
            if (req.task.state != 16) return;
        }

        this.task.state = 16;
        task.completedTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        if (mIsSubRequest) {
            if (mDownloadInfoFailed) {
                mParentRequest.mDownloadInfoFailed = true;
            }
            mParentRequest.onFinish(task);
        } else if (mDownloadInfoFailed) {
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
        } else {
            Log.e("progress", "onFinish:" + this.task.id );

            sendFinishNotification();
        }
    }

    @Override
    protected boolean doExecute() {
        // init only starts asynchronous calls; listing results and sub tasks arrive later in
        // callbacks.
        init();
        return false;
    }

    private void init() {
        mSubFilesList = new ArrayList<>();
        mSubExtractFilesList = new ArrayList<>();
        mSubRequests = new ArrayList<>();
        // A fresh run starts with no outstanding download info replies; replies from an earlier
        // run are ignored by the identity check on mSubRequests.
        mPendingDownloadInfo = 0;
        // Clearing prevents sub tasks from an earlier run being listed twice after a restart.
        task.subTasks.clear();

        // Local mirror directory of the folder, under the download directory and the task's path
        // type.
        File dir = new File(service.getDownloadDirectory(), task.path_type + "/" + task.remote_path);
        dir.mkdirs();
        initFolderSize();
    }

    private void initFolderSize() {
        if (task.isExtractUrlTask == 1) {
            // Extract and link folders start at zero because each sub task's bytes are added to
            // the root task's length as it is created.
            task.length = 0;
            initExtractDownloadList();
        } else if (task.isLinkUrlTask == 1) {
            task.length = 0;
            initDownloadList();
        } else {
            FileEntity file = FileEntityCreator.fromTaskInfo(task);

            AsyncOperationEngine.submitOperation(new GetDirInfoAO(file, new GetDirInfoAO.OnGetDirInfoListener() {
                @Override
                public void OnGetDirInfoResult(int statusCode, JSONObject content) {
                    if (statusCode == 200) {
                        // Plain folders take their total length from this size; download() adds
                        // nothing to the root length afterwards.
                        long size = getSizeFromJson(content);
                        task.length = size;
                        initDownloadList();
                    } else {
                        // With no sub requests and nothing pending, onFinish completes the folder
                        // at once.
                        task.isNullTask = true;
                        onFinish(task);
                    }
                }
            }));
        }
    }

    // Dispatched by name to the "getSize" variant matching the current product
    public long getSizeFromJson(JSONObject object) {
        return (Long) RouterController.methodRouter(this, "getSize", object);
    }

    /**
     * Reads the size as a number, defaulting to 0 when the key is missing.
     */
    public long getSizepublic(JSONObject object) {
        return object.optLong("size");
    }

    /**
     * The size comes as a string here, defaulting to "0 KB" when absent, and CommonUtils.size2long
     * converts it to a long.
     */
    public long getSizeprivate60(JSONObject object) {
        String size = object.optString("size", "0 KB");
        // The size string, such as the "0 KB" default, is handed to CommonUtils.parseSizeToBytes
        // for the long result.
        return CommonUtils.parseSizeToBytes(size);
    }


    private void initExtractDownloadList() {
        // A paused or cancelled folder sends no package listing request.
        if (isPausedOrCancelled()) {
            return;
        }

        AsyncOperationEngine.submitOperation(new GetPkgMateAO(1000,
                task.prefix_neid,
                task.nsid,
                task.neid,
                "path",
                task.extracPassword,
                task.path_type,
                task.id + "/",
                0,
                "",
                new GetPkgMateAO.GetPkgMateResultListener() {
                    @Override
                    public void GetPkgMateResult(int statusCode, JSONObject content) {
                        if (statusCode == 200) {
                            List<ExtractFileInfo> subList = ExtractFileInfo.fromJson(content.optJSONObject("info").optJSONArray("file_list"));
                            if (subList.size() == 0) {
                                task.isNullTask = true;
                                onFinish(task);
                                return;
                            }

                            // Holding the lock keeps onDownloadInfoReplied, which is synchronized,
                            // from running until every file's counter has been raised, so an early
                            // reply can't see zero pending and finish the folder mid-loop.
                            synchronized (AsyncDownloadFolderRequest1.this) {
                                for (int index = 0; index < subList.size(); ++index) {
                                    ExtractFileInfo subFile = subList.get(index);
                                    // Files need a download info call before they can become sub
                                    // tasks; directories become sub tasks at once.
                                    if (!subFile.isDir()) {
                                        getDownloadContent(subFile);

                                    } else {
                                        downloadExtractSubFile(subFile);
                                    }
                                }
                            }
                            // Sent after the sub tasks are queued, so the start notification
                            // follows their registration.
                            onStart(task);

                        } else {
                            // A failed package listing ends the folder as an empty task.
                            task.isNullTask = true;
                            onFinish(task);
                        }
                    }
                }));
    }

    private void getDownloadContent(ExtractFileInfo subFile) {
        Map<String, String> keyMap = new HashMap<>();

        // Form fields for the download info request; prefix_neid is sent only for folders shared
        // in.
        keyMap.put("nsid", task.nsid);
        keyMap.put("neid", String.valueOf(task.neid));
        keyMap.put("pkg_id", String.valueOf(task.pkg_id));
        keyMap.put("entry_id", String.valueOf(subFile.entry_id));
        // The password field is sent only when an extract password is set; it is encrypted with
        // the RSA public key from ParamsBase.
        if (!TextUtils.isEmpty(task.extracPassword)) {
            String password = task.extracPassword;
            try {
                password = RsaUtils.encryptByPublicKey(task.extracPassword, ParamsBase.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            keyMap.put("password", password);
        }
        keyMap.put("path_type", task.path_type);
        if (TextUtils.equals(task.path_type, "share_in")) {
            keyMap.put("prefix_neid", task.prefix_neid);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : keyMap.keySet()) {
            formBuilder.add(key, keyMap.get(key));
        }

        // Endpoint is the master URI, then the request key for creating a package download, then a
        // CRC32 suffix.
        String uri = DynamicURIBase.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.PKG_CREATE_DL.getRequestKey()) + CRC32Utils.getNoParamCrc();
        FormBody requestBody = formBuilder.build();
        Request request = new Request.Builder().post(requestBody).url(uri).build();

        // Captures the current run's list, so the callbacks can tell whether init has started a
        // new run since.
        final ArrayList<AsyncRequest> requests = mSubRequests;
        // Counted before enqueue so the reply, which may arrive on another thread, always has a
        // matching increment.
        mPendingDownloadInfo++;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (requests == mSubRequests) {
                    // A network failure is recorded only for the current run; onFinish then
                    // reports the top request as a network error instead of a finish.
                    mDownloadInfoFailed = true;
                }
                onDownloadInfoReplied(requests);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        String jsonStr = response.body().string();
                        // Returning here still runs the finally block, so an empty body counts as
                        // a reply with no sub task.
                        if (TextUtils.isEmpty(jsonStr)) {
                            return;
                        }
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        if (jsonObj.optJSONArray("dlInfo") != null) {
                            List<ExtractFileInfo> list = ExtractFileInfo.fromJson(jsonObj.optJSONArray("dlInfo"));
                            if (list.size() > 0) {
                                // Only the first dlInfo entry becomes a sub task.
                                ExtractFileInfo file = list.get(0);
                                downloadExtractSubFile(file);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        onDownloadInfoReplied(requests);
                    }
                } else {
                    // A non-200 reply closes the response and counts as answered without adding a
                    // sub task.
                    response.close();
                    onDownloadInfoReplied(requests);
                }

            }
        });

    }

    private synchronized void onDownloadInfoReplied(ArrayList<AsyncRequest> requests) {
        // Replies from a run replaced by init must not lower the new run's counter.
        if (requests != mSubRequests) {
            return;
        }
        mPendingDownloadInfo--;
        // While paused or cancelled the counter still drops, but no completion check is run.
        if (!isPausedOrCancelled()) {
            onFinish(task);
        }
    }

    synchronized private void downloadExtractSubFile(ExtractFileInfo subFile) {
        if (isPausedOrCancelled()) {
            return;
        }
        // Entries whose path resolves outside the extract folder's directory are skipped and get
        // no sub task.
        if (!isWithinDownloadDirectory(this.task.path_type, subFile.path)) {
            return;
        }
        // This local task shadows the field; this.task is the folder, task is the new child.
        final TaskInfo task = new TaskInfo();
        if (subFile.isDir()) {
            File dir = new File(service.getDownloadDirectory(), this.task.path_type + "/" + subFile.path);
            dir.mkdirs();
            task.isFolderTask = 1;
        }
        // Strips one trailing slash so the id and remote path match the file-entry form.
        if (subFile.path.endsWith("/")) {
            subFile.path = subFile.path.substring(0, subFile.path.length() - 1);
        }
        task.id = subFile.path;
        task.direction = TaskInfo.Direction.D.name();
        // Type 0 entries are treated as folders and download from meta_url; other types use
        // dl_url.
        if (subFile.type == 0) {
            task.mDownloadUrl = subFile.meta_url;
        } else {
            task.mDownloadUrl = subFile.dl_url;
        }
        task.length = subFile.bytes;
        task.state = 1;
        task.uid = ContextBase.userId;
        task.path_type = "Extract";
        task.remote_path = subFile.path;
        task.isExtractUrlTask = 1;
        task.isFolderTask = subFile.type == 0 ? 1 : 0;
        task.isSubTask = true;
        task.extracPassword = this.task.extracPassword;
        task.neid = this.task.neid;
        task.nsid = this.task.nsid;
        task.path_type = this.task.path_type;
        task.prefix_neid = this.task.prefix_neid;
        task.entry_id = this.task.entry_id;
        task.pkg_id = this.task.pkg_id;
        // Every sub task, however deep, points at the top folder's task as its root.
        if (this.task.rootTask == null) {
            task.rootTask = this.task;
        } else {
            task.rootTask = this.task.rootTask;
        }
        this.task.subTasks.add(task);
        // Grows the root's total by this entry's bytes, since extract folders start at length
        // zero.
        task.rootTask.length += task.length;
        // The service creates the child request with this folder as its parent, so the child
        // reports back through onProgress, onFail and onFinish.
        mSubRequests.add(service.addSubTask(task, this));
    }

    /**
     * Pages through the folder listing. The first entry of each result is the folder itself and
     * the rest are its children. Paging continues while the offset is below folder.contentSize: a
     * contentSize of 450 gives offsets 0, 200 and 400, then the sub tasks are queued. Link
     * listings take no offset and are fetched once.
     */
    private void initDownloadList() {
        // Listing order follows the user's saved sort settings.
        String orderBy = ParamsBase.getInstance().getOrderBy(ContextBase.userId);
        String sort = ParamsBase.getInstance().getSort(ContextBase.userId);
        RetrieveMetadataAO.OnRetrieveMetadataResult callback = new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            @Override
            public void onRetrieveMetadataResult(int statusCode, List<FileEntity> files) {
                // Pages arriving after pause or cancel are dropped without queuing more pages.
                if (isPausedOrCancelled()) {
                    return;
                }
                if (statusCode == 200) {
                    if (files != null && files.size() != 0) {
                        // The first entry describes the folder itself, and its contentSize bounds
                        // the paging.
                        FileEntity folder = files.get(0);
                        List<FileEntity> subList = files.subList(1, files.size());
                        // Only an empty first page marks the folder empty; an empty later page
                        // just ends paging.
                        if (mContentSize == 0 && subList.size() == 0) {
                            task.isNullTask = true;
                            onFinish(task);
                            return;
                        }
                        mSubFilesList.addAll(subList);
                        // 下一次请求，起始值加200
                        mContentSize += 200;
                        pageNum += 1;
                        // 当获取到的文件小于文件夹的总数继续获取
                        if (task.isLinkUrlTask == 0 && mContentSize < folder.contentSize) {
                            initDownloadList();
                        } else {
                            if (task.isLinkUrlTask == 0) {
                                download();
                            } else {
                                downloadLinkSubFile();
                            }
                        }
                    } else {
                        task.isNullTask = true;
                        onFinish(task);
                        return;
                    }
                } else {
                    task.isNullTask = true;
                    onFinish(task);
                }
            }
        };

        // Runs before every page request, so the top request sends a start notification for each
        // page.
        onStart(task);
        if (this.task.isLinkUrlTask == 0) {
            FileEntity file = new FileEntity();
            file.path = this.task.remote_path;
            file.pathType = this.task.path_type;
            file.neid = this.task.neid;
            file.from = this.task.from;
            file.prefix_neid = this.task.prefix_neid;
            // Offset and page number come from the fields advanced in the callback, so each
            // recursive call asks for the next page.
            AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(file, mContentSize,
                    LIMIT, pageNum, sort, orderBy, false, false, callback));

        } else {
            AsyncOperationEngine.submitOperation(new RetrieveLinkMetaAO(this.task.mFolderMetaUrl, callback));
        }
    }

    private synchronized void download() {
        if (isPausedOrCancelled()) {
            return;
        }

        for (FileEntity file : mSubFilesList) {
            // Entries whose canDownload is false get no sub task.
            if (!file.canDownload()) {
                continue;
            }
            // Paths that resolve outside this folder's directory under the download directory are
            // skipped.
            if (!isWithinDownloadDirectory(this.task.path_type, file.path)) {
                continue;
            }
            TaskInfo task = new TaskInfo();

            // Sub folders get their local directory now and become folder tasks, which the service
            // runs as nested folder requests.
            if (file.isDir) {
                File dir = new File(service.getDownloadDirectory(), this.task.path_type + "/" + file.path);
                dir.mkdirs();
                task.isFolderTask = 1;
            }
            task.id = file.path;
            task.direction = TaskInfo.Direction.D.name();
            task.remote_path = file.path;
            task.rev = file.rev;
            // Length is not added to the root here, because the root's length already came from
            // the directory info size.
            task.length = file.bytes;
            task.state = 1;
            task.uid = ContextBase.userId;
            task.path_type = file.pathType;
            task.neid = file.neid;
            task.from = file.from;
            task.prefix_neid = file.prefix_neid;
            task.hash = file.hash;
            task.isSubTask = true;

            if (this.task.rootTask == null) {
                task.rootTask = this.task;
            } else {
                task.rootTask = this.task.rootTask;
            }
            this.task.subTasks.add(task);
            mSubRequests.add(service.addSubTask(task, this));
        }
    }

    public synchronized void downloadLinkSubFile() {
        if (isPausedOrCancelled()) {
            return;
        }
        // Unlike download(), link entries are not filtered by canDownload.
        for (FileEntity file : mSubFilesList) {
            if (!isWithinDownloadDirectory(this.task.path_type, file.path)) {
                continue;
            }
            TaskInfo task = new TaskInfo();
            if (file.isDir) {
                File dir = new File(service.getDownloadDirectory(), this.task.path_type + "/" + file.path);
                dir.mkdirs();

                task.isFolderTask = 1;
            }
            task.id = file.path;
            task.direction = TaskInfo.Direction.D.name();
            task.mDownloadUrl = file.mDownloadUrl;
            task.rev = file.rev;
            task.length = file.bytes;
            task.state = 1;
            task.hash = file.hash;
            task.uid = ContextBase.userId;
            // Link sub tasks use the "Link" path type and stay link tasks, so nested link folders
            // list through RetrieveLinkMetaAO.
            task.path_type = "Link";
            task.remote_path = file.path;
            task.isOnlineTask = 1;
            task.isLinkUrlTask = 1;

            task.isFolderTask = file.isDir ? 1 : 0;
            task.mDeliveryCode = file.mDeliveryCode;
            // Each child folder's listing URL is its metadata URL with its delivery code inserted
            // into the path.
            task.mFolderMetaUrl = StringUtils.insertIntoUrlPath(
                    file.mMetadataUrl, task.mDeliveryCode);
            task.isSubTask = true;
            if (this.task.rootTask == null) {
                task.rootTask = this.task;
            } else {
                task.rootTask = this.task.rootTask;
            }
            this.task.subTasks.add(task);
            // Link folders start at length zero, so each child's bytes are added to the root's
            // total as it is registered.
            task.rootTask.length += task.length;
            mSubRequests.add(service.addSubTask(task, this));
        }
    }

    /**
     * Guards against paths escaping the download directory of the given path type.
     */
    private boolean isWithinDownloadDirectory(String pathType, String relativePath) {
        if (relativePath == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." segments and links, so "a/../../x" lands outside the
            // base and is rejected.
            String base = new File(service.getDownloadDirectory(), pathType).getCanonicalPath();
            String target = new File(service.getDownloadDirectory(), pathType + "/" + relativePath).getCanonicalPath();
            // The separator suffix keeps a sibling such as base "/d/share" from matching target
            // "/d/shareX/f"; a path equal to the base is accepted.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved is treated as outside.
            return false;
        }
    }

    @Override
    public void pause() {
        super.pause();
        sendPauseNotification();
        // mSubRequests is null until doExecute runs init, so a request paused before starting has
        // no children to pause.
        if (mSubRequests != null) {
            for (AsyncRequest request : mSubRequests) {
                request.pause();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        sendCancelNotification();

        // Children are cancelled after the folder, so each sub request stops its own transfer.
        if (mSubRequests != null) {
            for (AsyncRequest request : mSubRequests) {
                request.cancel();
            }
        }
    }

}
