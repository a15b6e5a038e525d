/*
 * Downloads a remote folder by expanding it into sub-tasks. doExecute creates the local folder and
 * asks GetDirInfoAO for the folder size. It then pages through the children with
 * RetrieveMetadataAO, LIMIT at a time, into mSubFilesList. Once all pages are in, each
 * downloadable child becomes a TaskInfo handed to service.addSubTask, and the returned tasks are
 * kept so pause and cancel reach them. A non-200 reply or an empty folder marks the task as a null
 * task and sends finish.
 */
package com.zalsatec.transmission.internal;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetDirInfoAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AsyncDownloadFolderRequest extends AsyncRequest {

    /**
     * Page size for each metadata request.
     */
    private static int LIMIT = 200;

    /**
     * Offset of the next page, advanced by LIMIT per page whatever the real number of children
     * returned.
     */
    private int mContentSize = 0;

    private int mTotalSize = 0;

    private ArrayList<FileEntity> mSubFilesList;

    private ArrayList<TransmissionTask> mSubRequests;

    /**
     * Index of the next page, sent with each request.
     */
    private int pageNum = 0;

    public AsyncDownloadFolderRequest(TransmissionService service, TaskInfo task, IResponseHandler handler) {
        super(service, task, handler);
        // Only a top-level folder request shows its own wait notification.
        if(!task.isSubTask){
            sendWaitNotification();
        }
    }

    @Override
    protected boolean doExecute() {
        init();
        // All work continues in async callbacks, so this returns at once.
        return false;
    }

    private void init() {
        mSubFilesList = new ArrayList<>();
        mSubRequests = new ArrayList<TransmissionTask>();
        // Cleared so a re-run does not add duplicate sub-tasks.
        task.subTasks.clear();
        // 创建本地目录
        File downloadDirectory = service.getDownloadDirectory();
        File localFolder = new File(downloadDirectory, task.path_type + "/" + task.remote_path);
        // The folder is created only if its resolved path stays inside the download directory.
        if (isWithinDirectory(downloadDirectory, localFolder)) {
            localFolder.mkdirs();
        }
        initFolderSize();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator suffix keeps "/dl" from
     * matching "/dl2/x". An IOException counts as outside.
     */
    private static boolean isWithinDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void initFolderSize(){
        FileEntity entity = FileEntityCreator.fromTaskInfo(task);
        AsyncOperationEngine.submitOperation(new GetDirInfoAO(entity, new GetDirInfoAO.OnGetDirInfoListener() {
            @Override
            public void OnGetDirInfoResult(int resultCode, JSONObject result) {
                if(resultCode == 200){
                    // The size arrives as a human-readable string, defaulting to "0 KB", and is
                    // parsed to bytes. Children are listed only after the size is set.
                    long len = CommonUtils.parseSizeToBytes(result.optString("size", "0 KB"));
                    getSize(len,result);
                    initDownloadList();
                }else {
                    task.isNullTask = true;
                    sendFinishNotification();
                }
            }
        }));


    }

    public void getSize(Long len , JSONObject result){
        // Dispatches by the name "getSize" to one of the variants below.
        RouterController.methodRouter(this,"getSize",len,result);
    }

    public void getSizepublic(Long len, JSONObject result){
        // Takes "size" as a number; org.json's optLong gives 0 when the value is not numeric.
        task.length = result.optLong("size");
    }

    public void getSizeprivate60(Long len, JSONObject result){
        // Uses the byte count parsed from the size string.
        task.length = len;
    }
    /**
     * retrieve children of folder
     */
    private void initDownloadList() {
        String sort = ParamsBase.getInstance().getSort(ContextBase.userId);
        String orderby = ParamsBase.getInstance().getOrderBy(ContextBase.userId);

        RetrieveMetadataAO.OnRetrieveMetadataResult onRetrieveMetadataResult = new RetrieveMetadataAO.OnRetrieveMetadataResult() {

            @Override
            public void onRetrieveMetadataResult(int resultCode, List<FileEntity> result) {

                // Checked on every page, so a pause stops further paging.
                if (isPausedOrCancelled()) {
                    return;
                }
                if (resultCode != 200) {
                    task.isNullTask = true;
                    sendFinishNotification();
                    return;
                }

                if(result != null && result.size() != 0){

                    // The first entry is the folder itself, whose contentSize is its total child
                    // count; the rest are children.
                    FileEntity parent = result.get(0);
                    List<FileEntity> children = result.subList(1,result.size());

                    // Only an empty first page means an empty folder; an empty later page just
                    // ends paging.
                    if(mContentSize == 0 && children.size() == 0){
                        task.isNullTask=true;
                        sendFinishNotification();
                        return;
                    }
                    mSubFilesList.addAll(children);
                    mContentSize += LIMIT;
                    pageNum++;
                    // With contentSize 450, pages at offsets 0, 200 and 400 bring mContentSize to
                    // 600, and download() runs.
                    if (mContentSize < parent.contentSize) {
                        initDownloadList();
                    } else {
                        download();
                    }
                } else {
                    task.isNullTask = true;
                    sendFinishNotification();
                }
            }
        };
        // Sent before each page request of a top-level folder.
        if (!task.isSubTask) {
            sendStartNotification();
        }
        RetrieveMetadataAO operation = new RetrieveMetadataAO(task.remote_path, task.path_type, mContentSize, LIMIT, pageNum, sort,
                orderby, false, false, onRetrieveMetadataResult);
        AsyncOperationEngine.submitOperation(operation);
    }

    /**
     * add downloadRequest to downloadList
     */
    private void download() {
        if (isPausedOrCancelled()) {
            return;
        }
        for (FileEntity entity : mSubFilesList) {
            // Entries that cannot be downloaded are left out.
            if(!entity.canDownload()){
                continue;
            }
            File downloadDirectory = service.getDownloadDirectory();
            File localEntry = new File(downloadDirectory, task.path_type + "/" + entity.path);
            // Entries whose local path would fall outside the download directory are skipped.
            if (!isWithinDirectory(downloadDirectory, localEntry)) {
                continue;
            }
            TaskInfo subTask = new TaskInfo();
            if (entity.isDir) {
                localEntry.mkdirs();
                // Subfolders are created locally at once and flagged as folder tasks.
                subTask.isFolderTask =1;
            }
            subTask.id = entity.path;
            subTask.direction = TaskInfo.Direction.D.name();
            subTask.nsid = entity.nsid;
            subTask.remote_path = entity.path;
            subTask.rev = entity.rev;
            subTask.length = entity.bytes;
            subTask.state = 1;
            subTask.uid = ContextBase.userId;
            subTask.path_type = entity.pathType;
            subTask.neid = entity.neid;
            subTask.from = entity.from;
            subTask.prefix_neid = entity.prefix_neid;
            subTask.hash = entity.hash;
            subTask.isSubTask = true;
            // rootTask always points at the outermost folder task, inherited through nested
            // folders; the file request uses it to treat blocked files as finished.
            if(task.rootTask == null){
                subTask.rootTask = task;
            }else {
                subTask.rootTask = task.rootTask;
            }
            task.subTasks.add(subTask);
            // Kept so pause() and cancel() can reach every sub-task.
            mSubRequests.add(service.addSubTask(subTask));
        }
    }

    @Override
    public void pause() {
        super.pause();
        sendPauseNotification();
        // mSubRequests is null until init runs, hence the check.
        if(mSubRequests != null){
            for (TransmissionTask request : mSubRequests) {
                request.pause();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        sendCancelNotification();
        if(mSubRequests != null){
            for (TransmissionTask request : mSubRequests) {
                request.cancel();
            }
        }
    }

}
