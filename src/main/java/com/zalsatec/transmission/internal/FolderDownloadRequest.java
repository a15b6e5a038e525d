/*
 * Downloads a remote folder by splitting it into sub tasks, one per downloadable entry, through
 * asynchronous server requests. doExecute calls init, which resets the lists, creates the local
 * folder and asks for the folder's size. That callback sets task.length and starts paging the
 * listing; each page callback requests the next page until the folder's content count is covered,
 * and the last one calls download to create the sub tasks through the service. An empty listing or
 * a failed request marks the task as null and sends finish. Pause and cancel pass to every sub
 * request created so far.
 */
package com.zalsatec.transmission.internal;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.DirInfoTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Downloads a folder: lists its contents page by page and adds a sub task for each downloadable entry.
 */
public class FolderDownloadRequest extends TransmissionTask {
    /**
     * Entries requested per listing page; also the step by which mContentSize grows.
     */
    private static int LIMIT = 200;

    private ArrayList<FileEntity> mSubFilesList;
    private ArrayList<TransmissionTask> mSubRequests;
    /**
     * Listing offset: grows by LIMIT with each page received and is compared with the folder's
     * content size to decide whether another page is needed.
     */
    private int mContentSize = 0;
    private int mTotalSize = 0;
    private int pageNum = 0;

    public FolderDownloadRequest(TransmissionService service, TaskInfo task, TransferListener listener) {
        super(service, task, listener);
        if (!task.isSubTask) {
            sendWaitNotification();
        }
    }

    /**
     * Runs after the last page. Builds a sub TaskInfo for each entry that canDownload and whose
     * local path stays inside the download directory, adds it to this task and to the service, and
     * keeps the returned request for pause and cancel.
     */
    private void download() {
        if (isPausedOrCancelled()) {
            return;
        }
        for (FileEntity mSubFile : mSubFilesList) {
            if (!mSubFile.canDownload()) {
                continue;
            }
            File baseDir = service.getDownloadDirectory();
            // Entries whose path resolves outside the base directory, e.g. through ".." segments,
            // are skipped.
            File subFile = new File(baseDir, task.path_type + "/" + mSubFile.path);
            if (!isInsideDirectory(baseDir, subFile)) {
                continue;
            }
            TaskInfo subTask = new TaskInfo();
            if (mSubFile.isDir) {
                // Folder entries get their local directory now and are marked as folder tasks.
                subFile.mkdirs();
                subTask.isFolderTask = 1;
            }
            subTask.id = mSubFile.path;
            subTask.direction = TaskInfo.Direction.D.name();
            subTask.nsid = mSubFile.nsid;
            subTask.remote_path = mSubFile.path;
            subTask.rev = mSubFile.rev;
            subTask.length = mSubFile.bytes;
            subTask.state = 1;
            subTask.uid = ContextBase.userId;
            subTask.path_type = mSubFile.pathType;
            subTask.neid = mSubFile.neid;
            subTask.from = mSubFile.from;
            subTask.prefix_neid = mSubFile.prefix_neid;
            subTask.hash = mSubFile.hash;
            subTask.isSubTask = true;
            // Nested folders pass on the top-most task, so every file in the tree shares one
            // rootTask.
            subTask.rootTask = task.rootTask == null ? task : task.rootTask;
            this.task.subTasks.add(subTask);
            TransmissionTask request = service.addSubTask(subTask);
            mSubRequests.add(request);
        }
    }

    private void init() {
        mSubFilesList = new ArrayList<>();
        mSubRequests = new ArrayList<>();
        task.subTasks.clear();
        File baseDir = service.getDownloadDirectory();
        File folder = new File(baseDir, task.path_type + "/" + task.remote_path);
        if (isInsideDirectory(baseDir, folder)) {
            folder.mkdirs();
        }
        initFolderSize();
    }

    /**
     * Compares canonical paths. The appended separator keeps a sibling such as "/base2" from
     * counting as inside "/base"; a failure to resolve either path counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests one page at offset mContentSize; e.g. a folder with 450 entries is read at offsets
     * 0, 200 and 400, after which mContentSize is 600 and download starts.
     */
    private void initDownloadList() {

        String sortBy = PreferenceStore.getInstance().getSort(ContextBase.userId);
        String orderBy = PreferenceStore.getInstance().getOrderBy(ContextBase.userId);
        final MetadataListTask.MetadataListListener metadataListListener = new MetadataListTask.MetadataListListener() {

            @Override
            public void onResult(int respCode, final List<FileEntity> entities) {
                if (isPausedOrCancelled()) {
                    return;
                }

                if (respCode == 200) {
                    if (entities == null || entities.size() == 0) {
                        task.isNullTask = true;
                        sendFinishNotification();
                        return;
                    }
                    // the first entry describes the folder itself
                    FileEntity dirEntity = entities.get(0);
                    List<FileEntity> fileList = entities.subList(1, entities.size());
                    // An empty first page means an empty folder, which finishes at once; an empty
                    // later page only adds nothing.
                    if (mContentSize == 0 && fileList.size() == 0) {
                        task.isNullTask = true;
                        sendFinishNotification();
                        return;
                    }
                    mSubFilesList.addAll(fileList);
                    mContentSize += LIMIT;
                    pageNum ++;
                    if (mContentSize < dirEntity.contentSize) {
                        initDownloadList();
                        return;
                    }

                    download();
                } else {
                    task.isNullTask = true;
                    sendFinishNotification();
                }
            }
        };

        // Sent on each page request of a top-level task, not only the first one.
        if (!task.isSubTask) {
            sendStartNotification();
        }
        RequestEngine.submit(new MetadataListTask(task.remote_path, task.path_type, mContentSize, LIMIT, pageNum, sortBy, orderBy, false, false, metadataListListener));
    }

    private void initFolderSize() {
        FileEntity currentEntity = FileEntityHelper.fromTaskInfo(task);
        DirInfoTask.DirInfoCallback callback = new DirInfoTask.DirInfoCallback() {

            @Override
            public void onResult(int respCode, JSONObject result) {
                if (respCode == 200) {
                    // A missing size falls back to "0 KB"; both the parsed byte count and the raw
                    // result go to getSize.
                    long total_size = CommonUtils.parseSizeToBytes(result.optString("size", "0 KB"));

                    getSize(total_size, result);
                    initDownloadList();
                } else {
                    task.isNullTask = true;
                    sendFinishNotification();
                }
            }
        };

        DirInfoTask task = new DirInfoTask(currentEntity, callback);
        RequestEngine.submit(task);
    }

    /**
     * Cancels the folder and each sub request already created; before init runs the list is null
     * and only the folder is cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        sendCancelNotification();

        if (mSubRequests != null) {
            for (TransmissionTask subTask : mSubRequests) {
                subTask.cancel();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        sendPauseNotification();
        if (mSubRequests != null) {
            for (TransmissionTask subTask : mSubRequests) {
                subTask.pause();
            }
        }
    }

    @Override
    protected boolean doExecute() {
        init();
        return false;
    }

    // dispatches by name to one of the getSize* variants below
    public void getSize(Long parsedSize, JSONObject result) {
        ActivityLauncher.invokeMethod(this, "getSize", parsedSize, result);
    }

    /**
     * Uses the raw size field; org.json optLong gives 0 when the field is missing or not numeric.
     */
    public void getSizepublic(Long parsedSize, JSONObject result) {
        task.length = result.optLong("size");
    }

    /**
     * Uses the byte count parsed from the size text.
     */
    public void getSizeprivate60(Long parsedSize, JSONObject result) {
        task.length = parsedSize;
    }
}
