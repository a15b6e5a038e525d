package com.zalsatec.basemodel;

import android.text.TextUtils;

import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.StringUtils;

/**
 * Builds the local edit record of a transferred file from its task.
 */
public class FileModelFactory {

    /**
     * The parent is everything before the last "/" of the task id, or "/" for a file at the root.
     * The hash is left for the caller, which reads it from the file on disk.
     */
    public static EditData fromTask(TaskInfo task) {
        EditData data = new EditData();
        data.path = task.id;
        String parentUrl = task.id.substring(0, task.id.lastIndexOf("/"));
        data.parentUrl = TextUtils.isEmpty(parentUrl) ? "/" : parentUrl;
        data.bytes = task.length;
        data.name = StringUtils.extractFilename(task.id);
        data.rev = task.rev;
        data.userId = task.uid;
        data.neid = task.neid;
        data.pathType = task.path_type;
        data.shareToPersonal = task.shareToPersonal;
        data.from = task.from;
        data.prefixNeid = task.prefix_neid;
        return data;
    }

    public static EditData create(TaskInfo task) {
        return fromTask(task);
    }
}
