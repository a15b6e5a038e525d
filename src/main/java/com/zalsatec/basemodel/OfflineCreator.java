/*
 * Builds OfflineFile records for downloaded copies from a local file, a transfer task or a file
 * entry, each stamped with the current user and the current time as offlineTime. For tasks and
 * entries the local path is the download position, "/", the path type and the remote path.
 * fromFile goes the other way and reads the path type back out of where the file sits under the
 * workspace download folder. iconRes picks a list icon, and convert simply calls fromTask.
 */
package com.zalsatec.basemodel;

import android.webkit.MimeTypeMap;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;

import java.io.File;
import java.util.Locale;

public class OfflineCreator {
    /**
     * 从一个本地文件创建一个 OfflineFile。
     *
     * @param file 文件
     * @return 脱机的 OfflineFile
     */
    public static OfflineFile fromFile(File file) {
        OfflineFile f = new OfflineFile();
        f.uid = ContextBase.userId;
        f.name = file.getName();
        f.offlinePath = file.getAbsolutePath();
        f.bytes = file.length();
        // The hash is computed by FileHashUtils.getFileMd5 from the local file.
        f.hash = FileHashUtils.getFileMd5(file);
        f.offlineTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        f.isDir = file.isDirectory();
        String absolute = file.getAbsolutePath();

        // 获取 pathType 类型。
        String[] paths = absolute.substring(
                new File(StorageBase.getAppWorkspace(), "download").getAbsolutePath().length() + 1).split("/");
        // The file must lie at least two levels under <workspace>/download: the part after that
        // prefix is split on "/" and its second segment is the path type, e.g.
        // "<workspace>/download/42/ent/a.txt" gives "42/ent/a.txt" and then "ent".
        f.pathType = paths[1];
        return f;
    }

    /**
     * 从一个 TaskInfo 创建一个 OfflineFile。
     *
     * @param task TaskInfo
     * @return OfflineFile
     */
    public static OfflineFile fromTask(TaskInfo task) {
        OfflineFile f = new OfflineFile();
        f.uid = ContextBase.userId;
        // The name is the text after the last slash; with no slash, lastIndexOf is -1 and the
        // whole path is used.
        f.name = task.remote_path.substring(task.remote_path.lastIndexOf("/") + 1);
        f.onlinePath = task.remote_path;
        // Expects task.id to start with "/"; e.g. position "/sdcard/dl", path_type "ent" and id
        // "/docs/a.txt" give "/sdcard/dl/ent/docs/a.txt".
        f.offlinePath = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId) + "/" + task.path_type + task.id;
        f.bytes = task.length;
        f.hash = task.hash;
        f.offlineTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        f.pathType = task.path_type;
        // Any non-zero isFolderTask counts as a directory.
        f.isDir = task.isFolderTask != 0;
        f.rev = task.rev;
        f.neid = task.neid;
        f.shareToPersonal = task.shareToPersonal;
        f.from = task.from;
        f.prefix_neid = task.prefix_neid;

        return f;
    }

    /**
     * 从一个 FileEntity 创建一个 OfflineFile。
     *
     * @param fileEntry FileEntity
     * @return OfflineFile
     */
    public static OfflineFile fromFileEnity(FileEntity fileEntry) {
        OfflineFile f = new OfflineFile();
        f.uid = ContextBase.userId;
        f.name = fileEntry.path.substring(fileEntry.path.lastIndexOf("/") + 1);
        f.onlinePath = fileEntry.path;
        // Same layout as fromTask, with the entry's path in place of the task id.
        f.offlinePath = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId) + "/" + fileEntry.pathType + fileEntry.path;
        f.bytes = fileEntry.bytes;
        f.hash = fileEntry.hash;
        f.offlineTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        f.pathType = fileEntry.pathType;
        f.isDir = fileEntry.isDir;
        f.rev = fileEntry.rev;
        f.neid = fileEntry.neid;
        f.shareToPersonal = fileEntry.shareToPersonal;
        f.from = fileEntry.from;
        f.prefix_neid = fileEntry.prefix_neid;
        return f;
    }

    /**
     * 根据OfflineFile返回icon
     *
     * @param offlineFile 文件对象
     * @return icon id
     */
    public static int iconRes(OfflineFile offlineFile) {
        // All directories share one icon; files are looked up by the lower-cased extension of the
        // name.
        if (offlineFile.isDir)
            return R.drawable.img_folder;
        else {
            String extension = MimeTypeMap.getFileExtensionFromUrl("/" + StringUtils.encodePath(offlineFile.name).toLowerCase(Locale.getDefault()));
            return ResourceUtil.getResId(extension);
        }
    }

    public static OfflineFile convert(TaskInfo task) {
        return fromTask(task);
    }
}
