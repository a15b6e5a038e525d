/*
 * Downloads a remote folder by listing its entries and passing each one to the transmission
 * service as a sub task linked back to this request. After doExecute, initFolderSize picks one of
 * three listing paths. Entries of an extracted package need download info from a POST request for
 * each file first. A shared link is listed from one metadata URL. A plain folder gets a size
 * lookup, then a paged listing. Each path ends in downloadExtractSubFile, downloadLinkSubFile or
 * download, which create the sub tasks. Sub requests report back through onProgress, onFail and
 * onFinish. These forward to mParentRequest when mIsSubRequest is set, so position deltas and
 * completion climb to the top-level request, which sends the wait, start, progress, finish and
 * failure notifications.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.FileItem;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;
import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.request2.DirInfoTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.MetadataUrlTask;
import com.zalsatec.professionnetwork.extract.PkgMetaOperation;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderDownloadRequest2 extends RequestTask {
    /**
     * Requests the service returned for each created sub task. Cancel and pause cascade to them,
     * and onFinish checks their states. The field is null until init runs, which is why cancel and
     * pause test it.
     */
    private ArrayList<TransmissionTask> mSubRequests;
    /**
     * Entries gathered across listing pages, without the folder's own entry. download or
     * downloadLinkSubFile consumes them in one pass once listing ends.
     */
    private ArrayList<FileEntity> mSubFilesList;
    private ArrayList<FileItem> mSubExtractFilesList;
    /**
     * Listing offset. It grows by LIMIT per page, not by the number of entries returned, and is
     * compared with the folder's contentSize to decide whether to fetch another page.
     */
    private int mContentSize = 0;
    private int mTotalSize = 0;
    /**
     * Incremented once per received page and sent with the offset in the next page request.
     */
    private int pageNum = 0;   // 页码 默认为0
    private int mPendingDownloadInfo = 0; // download info replies not yet received
    private boolean mDownloadInfoFailed = false; // a download info request failed on the network
    /**
     * Page size sent to MetadataListTask, and the step added to mContentSize after each page.
     */
    private static int LIMIT = 200;

    public FolderDownloadRequest2(TransmissionService service, TaskInfo task, TransferListener listener) {
        this(service, task, listener, null);
    }

    /**
     * Sub-folder constructor. The parent link is set before onWait, which reads mIsSubRequest to
     * decide whether to send a notification.
     */
    public FolderDownloadRequest2(TransmissionService service, TaskInfo task, TransferListener listener, FolderDownloadRequest2 parentRequest) {
        super(service, task, listener);
        setParentRequest(parentRequest);
        onWait(task);
    }

    @Override
    public void cancel() {
        // Sub requests already created are cancelled as well. Listing callbacks that arrive later
        // check isPausedOrCancelled before creating more.
        super.cancel();
        sendCancelNotification();
        if (mSubRequests != null) {
            for (TransmissionTask subRequest : mSubRequests) {
                subRequest.cancel();
            }
        }
    }

    @Override
    public void pause() {
        // Pauses the sub requests already created. Later listing callbacks check
        // isPausedOrCancelled and stop.
        super.pause();
        sendPauseNotification();
        if (mSubRequests != null) {
            for (TransmissionTask subRequest : mSubRequests) {
                subRequest.pause();
            }
        }
    }

    @Override
    protected boolean doExecute() {
        // All work continues in asynchronous callbacks started by init, so this returns without
        // waiting for any download.
        init();
        return false;
    }


    private void init() {
        mSubFilesList = new ArrayList<FileEntity>();
        mSubExtractFilesList = new ArrayList<FileItem>();
        mSubRequests = new ArrayList<TransmissionTask>();
        // Clears sub tasks from an earlier run, since every listing path appends to task.subTasks.
        task.subTasks.clear();
        // Creates the local folder under downloadDirectory/path_type/remote_path before any sub
        // task is added.
        File downloadFolder = new File(service.getDownloadDirectory(), task.path_type + "/" + task.remote_path);
        downloadFolder.mkdirs();
        initFolderSize();
    }

    private void initFolderSize() {
        // Extract and link modes start the size at zero. downloadExtractSubFile and
        // downloadLinkSubFile then add each entry's bytes to the root task's length as entries
        // arrive.
        if (task.isExtractUrlTask == 1) {
            task.length = 0;
            initExtractDownloadList();
            return;
        }
        if (task.isLinkUrlTask == 1) {
            task.length = 0;
            initDownloadList();
            return;
        }
        // A plain folder gets its total size up front from the directory info request, so download
        // adds no lengths later. Any state other than 200 ends the task as empty.
        FileEntity fileEntity = FileEntityHelper.fromTaskInfo(task);
        RequestEngine.execute(new DirInfoTask(fileEntity, new DirInfoTask.DirInfoCallback() {
            @Override
            public void onResult(int state, JSONObject json) {
                if (state == 200) {
                    long size = getSizeFromJson(json);
                    task.length = size;
                    initDownloadList();
                } else {
                    task.isNullTask = true;
                    onFinish(task);
                }
            }
        }));
    }

    /**
     * 请求获取文件列表
     */
    private void initDownloadList() {
        // The user's sort field and order are read once and sent with every page request.
        String sort = PreferenceStore.getInstance().getSort(ContextBase.userId);
        String orderBy = PreferenceStore.getInstance().getOrderBy(ContextBase.userId);
        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int state, List<FileEntity> fileEntities) {
                if (isPausedOrCancelled()) {
                    return;
                }
                if (state == 200) {
                    // The first entity of each page is the folder itself. Its contentSize bounds
                    // the paging, and the rest of the page holds the children.
                    if (fileEntities != null && fileEntities.size() != 0) {
                        FileEntity firstFile = fileEntities.get(0);
                        List<FileEntity> subFiles = fileEntities.subList(1, fileEntities.size());
                        // The task is empty only when the first page has no children. A later page
                        // holding only the folder entry adds nothing and paging goes on.
                        if (mContentSize == 0 && subFiles.size() == 0) {
                            task.isNullTask = true;
                            onFinish(task);
                            return;
                        }
                        mSubFilesList.addAll(subFiles);
                        mContentSize = mContentSize + LIMIT;
                        pageNum++;
                        // Worked example for contentSize 450: after pages one, two and three
                        // mContentSize is 200, 400, then 600. The third page stops the loop and
                        // calls download. Link mode never pages, because one reply holds the whole
                        // listing.
                        if (task.isLinkUrlTask == 0 && mContentSize < firstFile.contentSize) {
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
                    }
                } else {
                    task.isNullTask = true;
                    onFinish(task);
                }
            }
        };

        // Runs again for every page, since the next page is requested by calling this method
        // recursively.
        onStart(task);
        if (task.isLinkUrlTask == 0) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.path = task.remote_path;
            fileEntity.pathType = task.path_type;
            fileEntity.neid = task.neid;
            fileEntity.from = task.from;
            fileEntity.prefix_neid = task.prefix_neid;
            // Sends the offset and page number left by the previous reply. Both start at 0 for the
            // first page.
            MetadataListTask metadataListTask = new MetadataListTask(fileEntity, mContentSize, LIMIT, pageNum, sort, orderBy, false, false, listener);
            RequestEngine.execute(metadataListTask);
        } else {
            // Link listings come from one metadata URL with no offset or paging.
            MetadataUrlTask metadataUrlTask = new MetadataUrlTask(task.mFolderMetaUrl, listener);
            RequestEngine.execute(metadataUrlTask);
        }
    }

    private void initExtractDownloadList() {
        if (isPausedOrCancelled()) {
            return;
        }
        PkgMetaOperation pkgMetaOperation = new PkgMetaOperation(1000, this.task.prefix_neid, this.task.nsid,
                this.task.neid, "path", this.task.extracPassword, this.task.path_type, this.task.id + "/", 0, "",
                new PkgMetaOperation.PkgMetaCallback() {
                    @Override
                    public void onResult(int state, JSONObject json) {
                        if (state == 200) {
                            JSONObject infoJson = json.optJSONObject("info");
                            JSONArray array = infoJson.optJSONArray("file_list");
                            List<FileItem> files = FileItem.fromJsonArray(array);
                            // An archive listing with no entries finishes as an empty task.
                            if (files.size() == 0) {
                                task.isNullTask = true;
                                onFinish(task);
                                return;
                            }
                            // Holding the lock while the loop enqueues download info requests
                            // blocks onDownloadInfoReplied, which is synchronized. So an early
                            // reply cannot find mPendingDownloadInfo at zero and finish the task
                            // before every request has been counted.
                            synchronized (FolderDownloadRequest2.this) {
                                for (int i = 0; i < files.size(); i++) {
                                    FileItem file = files.get(i);
                                    // Files need a download URL from a separate request. Folders
                                    // become sub tasks at once.
                                    if (!file.isFolder()) {
                                        getDownloadContent(file);
                                    } else {
                                        downloadExtractSubFile(file);
                                    }
                                }
                            }
                            // Start is reported after every entry has been handed off or queued.
                            onStart(task);
                        } else {
                            task.isNullTask = true;
                            onFinish(task);
                        }

                    }
                });
        RequestEngine.execute(pkgMetaOperation);
    }

    private void getDownloadContent(final FileItem fileItem) {
        // Form fields for the package download info request. prefix_neid is added only for
        // share_in folders.
        HashMap<String, String> hashMap2 = new HashMap();
        hashMap2.put("nsid", task.nsid);
        hashMap2.put("neid", String.valueOf(task.neid));
        hashMap2.put("pkg_id", String.valueOf(task.pkg_id));
        hashMap2.put("entry_id", String.valueOf(fileItem.entryId));
        // Only this request gets the RSA-encrypted password; the field, which sub tasks copy,
        // keeps it as typed. If encryption throws, the typed value is sent.
        if (!TextUtils.isEmpty(task.extracPassword)) {
            //解压包时，加密传输解压密码
            String password = task.extracPassword;
            try {
                password = RsaUtils.rsaEncrypt
                        (task.extracPassword, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            hashMap2.put("password", password);
        }
        hashMap2.put("path_type", task.path_type);
        if (TextUtils.equals(task.path_type, "share_in")) {
            hashMap2.put("prefix_neid", task.prefix_neid);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : hashMap2.keySet()) {
            builder.add(key, hashMap2.get(key));
        }
        // The endpoint is the versioned master URI plus the package download key, with the session
        // query appended.
        String createDownloadUrl = DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.PKG_CREATE_DL.getRequestKey()) + SessionParams.getQuestionSParam();
        Request request = new Request.Builder().post(builder.build()).url(createDownloadUrl).build();
        Call c = client.newCall(request);
        // Counted before enqueueing, so onFinish, which returns while this is above zero, waits
        // for the reply.
        mPendingDownloadInfo++;
        c.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success only the first dlInfo entry becomes a sub task. A reply without
                // dlInfo creates none but still counts as answered.
                if (response.code() == 200) {
                    try {
                        String jsonStr = response.body().string();
                        if (TextUtils.isEmpty(jsonStr)) {
                            // This early return still runs the finally block, so the pending count
                            // is decremented here as well.
                            return;
                        }
                        JSONObject contentObj = new JSONObject(jsonStr);
                        if (contentObj.optJSONArray("dlInfo") != null) {
                            List<FileItem> list = FileItem.fromJsonArray(contentObj.optJSONArray("dlInfo"));
                            if (list.size() > 0) {
                                downloadExtractSubFile(list.get(0));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        onDownloadInfoReplied();
                    }
                } else {
                    // A non-200 reply counts as answered but does not mark a network failure.
                    response.close();
                    onDownloadInfoReplied();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures set the flag. onFinish then reports a network error
                // rather than success.
                mDownloadInfoFailed = true;
                onDownloadInfoReplied();
            }
        });
    }

    /**
     * Each reply decrements the count and tries to finish, and onFinish returns until the last
     * reply has arrived. Nothing finishes while paused or cancelled.
     */
    private synchronized void onDownloadInfoReplied() {
        mPendingDownloadInfo--;
        if (!isPausedOrCancelled()) {
            onFinish(task);
        }
    }

    private synchronized void downloadExtractSubFile(FileItem fileItem) {
        if (isPausedOrCancelled()) {
            return;
        }
        // Entries whose path would resolve outside the download area are skipped.
        if (!isWithinDownloadFolder(fileItem.path)) {
            return;
        }
        TaskInfo subTask = new TaskInfo();
        if (fileItem.isFolder()) {
            File folder = new File(service.getDownloadDirectory(), task.path_type + "/" + fileItem.path);
            folder.mkdirs();
            subTask.isFolderTask = 1;
        }
        // A folder path may end with '/'. The slash is removed after the local folder is made, so
        // id and remote_path carry none.
        if (fileItem.path.endsWith("/")) {
            fileItem.path = fileItem.path.substring(0, fileItem.path.length() - 1);
        }

        subTask.id = fileItem.path;
        subTask.direction = TaskInfo.Direction.D.name();
        // Type 0 entries take the metadata URL and become folder tasks. All others take the direct
        // download URL.
        if (fileItem.type == 0) {
            subTask.mDownloadUrl = fileItem.metaUrl;
        } else {
            subTask.mDownloadUrl = fileItem.dlUrl;
        }
        subTask.length = fileItem.bytes;
        subTask.state = 1;
        subTask.uid = ContextBase.userId;
        subTask.path_type = "Extract";
        subTask.remote_path = fileItem.path;
        subTask.isExtractUrlTask = 1;
        subTask.isFolderTask = (fileItem.type == 0) ? 1 : 0;
        subTask.isSubTask = true;
        subTask.extracPassword = task.extracPassword;
        subTask.neid = task.neid;
        subTask.nsid = task.nsid;
        subTask.path_type = task.path_type;
        subTask.prefix_neid = task.prefix_neid;
        subTask.entry_id = task.entry_id;
        subTask.pkg_id = task.pkg_id;
        // Every descendant points at the top-level task. A first-level sub task takes this task,
        // and deeper ones inherit this task's root.
        if (task.rootTask == null) {
            subTask.rootTask = task;
        } else {
            subTask.rootTask = task.rootTask;
        }
        task.subTasks.add(subTask);
        // Grows the root's total, which onFail compares with position. Example: files of 100, 200
        // and 300 bytes add 600.
        subTask.rootTask.length += subTask.length;
        // The returned request is kept so cancel, pause and onFinish can reach it.
        mSubRequests.add(service.addSubTask(subTask, this));
    }

    /**
     * 下载
     */
    private synchronized void download() {
        if (isPausedOrCancelled()) {
            return;
        }

        for (FileEntity fileEntity : mSubFilesList) {
            // Entries that canDownload rejects are skipped. Link mode has no such check.
            if (!fileEntity.canDownload()) {
                continue;
            }
            if (!isWithinDownloadFolder(fileEntity.path)) {
                continue;
            }
            TaskInfo subTask = new TaskInfo();
            if (fileEntity.isDir) {
                File folder = new File(service.getDownloadDirectory(), task.path_type + "/" + fileEntity.path);
                folder.mkdirs();
                subTask.isFolderTask = 1;
            }
            subTask.id = fileEntity.path;
            subTask.direction = TaskInfo.Direction.D.name();
            subTask.remote_path = fileEntity.path;
            // Revision and hash are copied from the listing into the sub task.
            subTask.rev = fileEntity.rev;
            subTask.length = fileEntity.bytes;
            subTask.state = 1;
            subTask.uid = ContextBase.userId;
            subTask.path_type = fileEntity.pathType;
            subTask.neid = fileEntity.neid;
            subTask.from = fileEntity.from;
            subTask.prefix_neid = fileEntity.prefix_neid;
            subTask.hash = fileEntity.hash;
            subTask.isSubTask = true;
            if (task.rootTask == null) {
                subTask.rootTask = task;
            } else {
                subTask.rootTask = task.rootTask;
            }
            // No length is added to the root here, because the plain-folder size came from the
            // directory info request.
            task.subTasks.add(subTask);
            mSubRequests.add(service.addSubTask(subTask, this));
        }
    }

    /**
     * 下载短链
     */
    public synchronized void downloadLinkSubFile() {
        if (isPausedOrCancelled()) {
            return;
        }

        for (FileEntity fileEntity : mSubFilesList) {
            if (!isWithinDownloadFolder(fileEntity.path)) {
                continue;
            }
            TaskInfo subTask = new TaskInfo();
            if (fileEntity.isDir) {
                File folder = new File(service.getDownloadDirectory(), task.path_type + "/" + fileEntity.path);
                folder.mkdirs();
                subTask.isFolderTask = 1;
            }
            subTask.id = fileEntity.path;
            subTask.direction = TaskInfo.Direction.D.name();
            // Link entries carry their own download URL, so no info request is needed.
            subTask.mDownloadUrl = fileEntity.mDownloadUrl;
            subTask.rev = fileEntity.rev;
            subTask.length = fileEntity.bytes;
            subTask.state = 1;
            subTask.hash = fileEntity.hash;
            subTask.uid = ContextBase.userId;
            subTask.path_type = "Link";
            subTask.remote_path = fileEntity.path;
            subTask.isOnlineTask = 1;
            subTask.isLinkUrlTask = 1;
            subTask.isFolderTask = (fileEntity.isDir) ? 1 : 0;
            subTask.mDeliveryCode = fileEntity.mDeliveryCode;
            // The delivery code is inserted into the metadata URL path. initDownloadList sends
            // that URL through MetadataUrlTask when this sub task is run as a link folder.
            subTask.mFolderMetaUrl = StringUtils.insertIntoUrlPath(fileEntity.mMetadataUrl, subTask.mDeliveryCode);
            subTask.isSubTask = true;
            if (task.rootTask == null) {
                subTask.rootTask = task;
            } else {
                subTask.rootTask = task.rootTask;
            }
            task.subTasks.add(subTask);
            subTask.rootTask.length = subTask.rootTask.length + subTask.length;
            mSubRequests.add(service.addSubTask(subTask, this));
        }
    }

    /**
     * Example with path_type "Link" and path "a/../../x": the target resolves to downloadDir/x and
     * the base to downloadDir/Link. They are not equal, and the target does not start with the
     * base plus the separator, so the entry is rejected. The separator suffix also keeps a sibling
     * such as "Link2" from matching. If canonical resolution throws, the entry is rejected.
     */
    private boolean isWithinDownloadFolder(String path) {
        File base = new File(service.getDownloadDirectory(), task.path_type);
        File target = new File(service.getDownloadDirectory(), task.path_type + "/" + path);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onWait(TaskInfo task) {
        // Only the top-level request notifies. Sub requests stay silent.
        if (!mIsSubRequest) {
            Log.e("progress", "onWait:" + this.task.id + " from:" + task.id);
            sendWaitNotification();
        }
    }


    @Override
    protected void onStart(TaskInfo task) {
        if (!mIsSubRequest) {
            Log.e("progress", "onStart:" + this.task.id + " from:" + task.id);
            sendStartNotification();
        }
    }

    @Override
    protected void onProgress(TaskInfo task, long progress) {
        synchronized (this) {
            // Adds the sub request's delta and forwards the same delta, so each ancestor's
            // position is the sum over its descendants. For example, 4096 bytes from a file two
            // folders down add 4096 to both folder requests and to the top.
            this.task.position += progress;
            if (mIsSubRequest) {
                mParentRequest.onProgress(this.task, progress);
            } else {
                sendProgressNotification();
            }
        }
    }

    @Override
    protected synchronized void onFinish(TaskInfo task) {
        // While download info requests are outstanding nothing finishes. The last reply calls back
        // here through onDownloadInfoReplied.
        if (mPendingDownloadInfo > 0) return;
        // Finishes only when every sub request has state 16. Each sub request calls back here, so
        // the last one to finish completes this task. With no sub requests, as on the empty or
        // failed paths, it finishes at once. An entry whose download info failed on the network
        // is passed up, and the top-level request then fails with the network error instead.
        for (TransmissionTask subRequest : mSubRequests) {
            if (subRequest.task.state != 16) {
                return;
            }
        }
        this.task.state = 16;
        // Completion time is the current time in whole seconds, formatted by AppUtils.
        this.task.completedTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
        if (mIsSubRequest) {
            if (mDownloadInfoFailed) {
                // The network-failure flag is handed up before the parent's onFinish runs, so the
                // top request sees it.
                mParentRequest.mDownloadInfoFailed = true;
            }
            mParentRequest.onFinish(this.task);
        } else if (mDownloadInfoFailed) {
            this.task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
        } else {
            Log.e("progress", "onFinish:" + this.task.id);
            sendFinishNotification();
        }
    }

    @Override
    protected void onFail(TaskInfo task, long rollback) {
        synchronized (this) {
            Log.e("progress", "onFail:" + this.task.id + "from task:" + task.id);
            // Applies the rollback to this request's position, then forwards the original failing
            // task and the same rollback upward.
            this.task.position += rollback;
            if (mIsSubRequest) {
                mParentRequest.onFail(task, rollback);
            } else {
                // At the top, a failure that still leaves position at or above length is reported
                // as finished. Otherwise it is reported as progress.
                if (this.task.position >= this.task.length) {
                    Log.e("progress", "onFinish by onFail:" + this.task.id);
                    this.task.completedTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
                    sendFinishNotification();
                } else {
                    Log.e("progress", "onProgress by onFail:" + this.task.id);
                    sendProgressNotification();
                }
            }
        }
    }

    // Looks up the size getter of this class by name via reflection
    public long getSizeFromJson(JSONObject json) {
        // The result is cast to Long and unboxed, so a null return would throw
        // NullPointerException.
        return (Long) ActivityLauncher.invokeMethod(this, "getSize", json);
    }

    public long getSizepublic(JSONObject json) {
        // Reads size as a number, giving 0 when the key is absent.
        long result = 0;
        result = json.optLong("size");
        return result;
    }

    public long getSizeprivate60(JSONObject json) {
        // Reads size as text such as "0 KB", using that text when the key is absent, and converts
        // it to bytes with CommonUtils.parseSizeToBytes.
        long result = 0;
        String size = json.optString("size", "0 KB");
        result = CommonUtils.parseSizeToBytes(size);
        return result;
    }
}
