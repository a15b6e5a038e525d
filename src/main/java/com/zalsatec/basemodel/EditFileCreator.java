/*
 * Builds EditFile records from either a listed file entry or a transfer task by copying the shared
 * identity fields (path, size, revision, neid, path type, sharing and origin data) one by one.
 * Each method returns a new object and only reads its source.
 */
package com.zalsatec.basemodel;

import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.StringUtils;

public class EditFileCreator {
    /**
     * The caller supplies the parent folder URL; uid comes from the static ContextBase.userId, not
     * from the entity.
     */
    public static EditFile fromFileEntity(FileEntity fileEntity, String parent_url) {
        EditFile f = new EditFile();
        f.path = fileEntity.path;
        f.parent_url = parent_url;
        f.bytes = fileEntity.bytes;
        f.hash = fileEntity.hash;
        f.name = fileEntity.name;
        f.rev = fileEntity.rev;
        f.uid = ContextBase.userId;
        f.neid = fileEntity.neid;
        f.pathType = fileEntity.pathType;
        f.shareToPersonal = fileEntity.shareToPersonal;
        f.from = fileEntity.from;
        f.prefix_neid = fileEntity.prefix_neid;
        return f;
    }

    public static EditFile fromTask(TaskInfo task) {
        EditFile f = new EditFile();
        f.path = task.id;
        // Task ids are full remote paths; the parent is everything before the last slash, e.g.
        // "/docs/a.txt" gives "/docs", and an id with no slash makes lastIndexOf return -1 so
        // substring throws.
        String parent_url = task.id.substring(0, task.id.lastIndexOf("/"));
        // A root file such as "/a.txt" yields an empty parent, which becomes "/".
        f.parent_url = TextUtils.isEmpty(parent_url) ? "/" : parent_url;
        f.bytes = task.length;
        f.name = StringUtils.extractFilename(task.id);
        f.rev = task.rev;
        // Unlike fromFileEntity, the owner comes from the task itself.
        f.uid = task.uid;
        f.neid = task.neid;
        f.pathType = task.path_type;
        f.shareToPersonal = task.shareToPersonal;
        f.from = task.from;
        f.prefix_neid = task.prefix_neid;
        return f;
    }
}
