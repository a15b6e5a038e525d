/*
 * Converts files chosen in the UI into TaskInfo transfer records and hands them to the
 * TransmissionManager singleton. Download records are built on a background thread and are queued
 * only after checking that no target path exceeds 255 characters. Upload, edited-file and link
 * records are built on the calling thread. Most queuing calls are skipped silently when the
 * manager reports that it is not connected, but addTasks passes its list through without that
 * check. The activity supplies the network check, dialogs, toasts and storage paths.
 */
package com.zalsatec.transfer;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.transfer.queue.TransmissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferTaskHelper {

    public Activity activity;

    public TransferTaskHelper(Activity activity) {
        this.activity = activity;
    }

    public void downloadFiles(final List<FileEntity> entities, final boolean isOnline, final boolean isOldVersion) {
        // The log is sent before the network check, so it goes out even when no download follows.
        SaharaLogger.sendLogforOnclickFileBrowser("offline");
        // network type 3 means no network is available
        if (AppUtils.getNetworkType(activity) != 3) {
            // The records are built on a worker thread, and onPostExecute then runs on the main
            // thread, where the dialog can be shown.
            new AsyncTask<String, Void, List<TaskInfo>>() {
                @Override
                protected List<TaskInfo> doInBackground(String... params) {
                    List<TaskInfo> tis = new ArrayList<>();
                    for (FileEntity entity : entities) {
                        TaskInfo info = new TaskInfo();
                        // The remote path doubles as the task id, so two entities with the same
                        // path give tasks with the same id.
                        info.id = entity.path;
                        info.direction = TaskInfo.Direction.D.name();
                        info.remote_path = entity.path;
                        info.rev = entity.rev;
                        info.length = entity.bytes;
                        info.state = 1;
                        info.uid = ContextBase.userId;
                        info.neid = entity.neid;
                        info.path_type = entity.pathType;
                        info.shareToPersonal = entity.shareToPersonal;
                        info.from = entity.from;
                        info.hash = entity.hash;
                        info.prefix_neid = entity.prefix_neid;
                        if (entity.isDir) {
                            info.isFolderTask = 1;
                        }
                        if (isOnline) {
                            info.isOnlineTask = 1;
                        }
                        if (isOldVersion) {
                            info.is_oldversion_download = 1;
                        }
                        info.version = entity.version;
                        // A CAD file that the user may not download is still queued, but as a
                        // preview-only task that writes to the thumbnail path and carries the
                        // entity's access mode.
                        if (!entity.canDownload() && FileTypeUtils.isCadExtension(entity.path)) {
                            info.local_path = StorageBase.getThumbnailPath(activity, entity.path);
                            info.accessMode = entity.accessMode;
                            info.isOnlyPreivewTask = true;
                        }
                        tis.add(info);
                    }
                    return tis;
                }

                @Override
                protected void onPostExecute(List<TaskInfo> taskInfoList) {
                    for (TaskInfo info : taskInfoList) {
                        String name = PreferenceStore.getInstance().getDefaultDownloadFilePath(info);
                        // The first path longer than 255 characters shows the dialog and abandons
                        // the whole batch, so nothing in the list is queued, and neither dialog
                        // button does anything further.
                        if (name.length() > 255) {
                            DialogUtils.showConfigurableDialog(activity, true,
                                    R.string.ok, R.string.cancel, R.string.info,
                                    activity.getString(R.string.text_length_than_255),
                                    R.color.bottom_button_text_nor, false, new DialogUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }
                            );
                            return;
                        }
                    }
                    // This is reached only when every default path fits within 255 characters.
                    enqueueTasks(taskInfoList);
                }
            }.execute();
        } else {
            // With no network only this toast appears, and no records are built or queued.
            Toast.makeText(activity, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This hands the task to the manager's removeTask, and only while the manager is connected.
     */
    public void addTask(TaskInfo task) {
        if (TransmissionManager.getInstance().isConnected()) {
            TransmissionManager.getInstance().removeTask(task);
        }
    }

    /**
     * This hands the task to the manager's addTask, and only while the manager is connected.
     */
    public void removeTask(TaskInfo info) {
        if (TransmissionManager.getInstance().isConnected()) {
            TransmissionManager.getInstance().addTask(info);
        }
    }

    public void addFileTask(FileEntity data) {
        // Only the id is set, to the file's path, before the task is passed for removal.
        TaskInfo info = new TaskInfo();
        info.id = data.path;
        if (TransmissionManager.getInstance().isConnected()) {
            TransmissionManager.getInstance().removeTask(info);
        }
    }

    public void enqueueTask(TaskInfo info) {
        if (TransmissionManager.getInstance().isConnected()) {
            // The single task is wrapped in a list because the manager's addTasks takes a list,
            // and the call is skipped when not connected.
            List<TaskInfo> tis = new ArrayList<>();
            tis.add(info);
            TransmissionManager.getInstance().addTasks(tis);
        }
    }

    public void addTasks(List<TaskInfo> taskInfoList) {
        // Unlike enqueueTasks, this does not check the connection before handing over the list.
        TransmissionManager.getInstance().addTasks(taskInfoList);
    }

    public void enqueueTasks(List<TaskInfo> taskInfoList) {
        if (TransmissionManager.getInstance().isConnected()) {
            TransmissionManager.getInstance().addTasks(taskInfoList);
        }
    }

    public void uploadFiles(FileEntity parent, List<String> uploadPaths, int isApprove) {
        List<TaskInfo> uploadTaskInfoList = new ArrayList<>();
        // Each path becomes one upload task keyed by its absolute path and aimed at the parent
        // folder's remote path and ids, with its own timestamp.
        for (String path : uploadPaths) {
            File file = new File(path);
            TaskInfo info = new TaskInfo();
            info.id = file.getAbsolutePath();
            info.direction = TaskInfo.Direction.U.toString();
            info.local_path = file.getAbsolutePath();

            info.remote_path = parent.path;
            info.state = 1;
            info.time = System.currentTimeMillis();
            info.uid = ContextBase.userId;
            info.path_type = parent.pathType;
            info.from = parent.from;
            info.prefix_neid = parent.prefix_neid;
            info.neid = parent.neid;
            // isOnlineTask is 2 for these uploads, whereas the other builders here set 1.
            info.isOnlineTask = 2;
            info.isApprove = isApprove;
            uploadTaskInfoList.add(info);
        }
        addTasks(uploadTaskInfoList);
    }

    public boolean canAccess(FileEntity data) {
        // The result is whatever PrivilegeFlags.isUpload reports for the entity's accessMode.
        boolean canUpload = PrivilegeFlags.isUpload(data.accessMode);
        PreferenceStore.getInstance();
        if (!(canUpload)) {
            return false;
        }
        return true;
    }

    public void addPendingTransfer(EditData entity, String parentNsid) {
        TaskInfo taskInfo = new TaskInfo();
        // The id and local_path are the same string: download folder, slash, path type, then
        // entity path. For example, folder /sd/dl, type ent and path /a.txt give /sd/dl/ent/a.txt.
        taskInfo.id = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + entity.pathType + entity.path;
        taskInfo.direction = TaskInfo.Direction.U.toString();
        taskInfo.local_path = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + entity.pathType + entity.path;
        taskInfo.remote_path = entity.parentUrl;
        taskInfo.state = 1;
        taskInfo.time = System.currentTimeMillis();
        taskInfo.uid = ContextBase.userId;
        taskInfo.path_type = entity.pathType;
        taskInfo.from = entity.from;
        taskInfo.prefix_neid = entity.prefixNeid;
        taskInfo.hash = entity.hash;

        // A valid entity maps to 1 and an invalid one to 2.
        taskInfo.isNewCreate = entity.valid ? 1 : 2;
        taskInfo.isOnlineTask = 1;
        taskInfo.nsid = parentNsid;
        enqueueTask(taskInfo);
    }

    public void addLinkTask(JSONObject jsonObject) {
        TaskInfo info = new TaskInfo();
        info.id = jsonObject.optString("path");
        info.direction = TaskInfo.Direction.D.name();
        info.mDownloadUrl = jsonObject.optString("download_url");
        info.rev = jsonObject.optString("");
        info.length = jsonObject.optLong("bytes");
        info.state = 1;
        info.hash = jsonObject.optString("hash");
        info.uid = ContextBase.userId;
        info.path_type = "Link";
        info.remote_path = jsonObject.optString("path");
        info.isOnlineTask = 1;
        info.isLinkUrlTask = 1;
        // optBoolean gives false when is_dir is missing, so such entries become non-folder tasks
        // (0).
        info.isFolderTask = jsonObject.optBoolean("is_dir") ? 1 : 0;
        info.mDeliveryCode = jsonObject.optString("metadataDel");
        // The delivery code is read first because the folder metadata URL is metadataUrl with that
        // code inserted into its path.
        info.mFolderMetaUrl = StringUtils.insertIntoUrlPath(jsonObject.optString("metadataUrl"), info.mDeliveryCode);
        enqueueTask(info);
    }
}
