/*
 * Turns a file entry into a download TaskInfo for the current user. It copies the entry's path,
 * revision, size, hash and origin fields and uses the path as both the task id and the remote
 * path.
 */
package com.zalsatec.basemodel;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;

public class TaskInfoCreator {

    /**
     * 从一个 FileEntity 创建一个下载任务。
     *
     * @param fileEntry fileEntry
     * @return taskInfo
     */
    public static TaskInfo fromFileEntry(FileEntity fileEntry) {
        TaskInfo task = new TaskInfo();
        task.id = fileEntry.path;
        task.direction = TaskInfo.Direction.D.name();
        task.remote_path = fileEntry.path;
        task.rev = fileEntry.rev;
        task.length = fileEntry.bytes;
        // A new task starts in state 1 with isOnlineTask 0.
        task.state = 1;
        task.uid = ContextBase.userId;
        task.path_type = fileEntry.pathType;
        task.neid = fileEntry.neid;
        task.from = fileEntry.from;
        task.prefix_neid = fileEntry.prefix_neid;
        task.hash = fileEntry.hash;
        task.isOnlineTask = 0;
        // isFolderTask is set only for directories; files keep the object's default.
        if (fileEntry.isDir)
            task.isFolderTask = 1;

        // A CAD file that cannot be downloaded gets a temporary local path from
        // StorageBase.getCadTmpPath and carries over the entry's accessMode; other files leave
        // local_path unset.
        if (!fileEntry.canDownload() && FileTypeUtils.isCadExtension(fileEntry.path)) {
            task.local_path = StorageBase.getCadTmpPath(ContextBase.getInstance(), fileEntry.path);
            task.accessMode = fileEntry.accessMode;
        }
        return task;
    }

}
