/*
 * Builds and finishes FileEntity objects for the list UI. The from* methods copy fields from a
 * Favorite, an OfflineFile or a TaskInfo into a new entity, and compute then derives parent, name,
 * sort order and a normalized modified string from what is already set. icon passes through
 * ActivityLauncher.callOnNewInstance to one of the icon variants. iconprivate60 chooses a folder
 * icon from dirType through getFolderIcon, and iconpublic chooses one from isTeam, isShared and
 * folderDcType. Both pick a file's icon from its extension, and fall back to the whole path when
 * the extension is made only of digits.
 */
package com.zalsatec.baselibrary.model;

import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileEntityHelper {

    /**
     * 普通云文件
     */
    public static final int DIR_TYPE_NORMAL = 4;

    /**
     * 共享云文件
     */
    public static final int DIR_TYPE_SHARE = 2;

    /**
     * compute changes the entity in place. It expects path, pathType, isDir, isTeam, isShared,
     * dirType and modified to be set already, so it runs after one of the from* copies or after
     * parsing.
     */
    public static void compute(FileEntity entity) {
        // 非根目录
        if (!entity.isRoot()) {
            // 目录尾部存在分隔符,则去除尾部分隔符
            if (entity.path.endsWith("/")) {
                // Only one trailing slash is removed. "/a/b/" becomes "/a/b", so the split below
                // does not give an empty name.
                entity.path = entity.path.substring(0, entity.path.length() - 1);
            }

            // For example, "/a/b" gives index 2, parent "/a" and name "b". "/a" gives index 0,
            // parent "/" and name "a". "a" gives index -1, parent "" and name "a", because
            // substring(-1 + 1) is the whole path.
            int folderIndex = entity.path.lastIndexOf("/");
            // 根目录下的文件夹
            if (folderIndex == 0)
                entity.parent = "/";
                // 路径中没有分隔符
            else if (folderIndex == -1) {
                entity.parent = "";
            }
            // 子目录
            else {
                entity.parent = entity.path.substring(0, folderIndex);
            }

            entity.name = entity.path.substring(folderIndex + 1);
        }
        // 根目录
        else {
            // A root has no parent, and its display name is a localized string chosen by pathType.
            // Any other pathType leaves the name empty.
            entity.parent = "";
            ContextBase context = ContextBase.getInstance();
            if (entity.pathType.equals("ent"))
                entity.name = context.getResourceString(R.string.menu_disk);
            else if (entity.pathType.equals("self"))
                entity.name = context.getResourceString(R.string.menu_personalfile);
            else if (entity.pathType.equals("share_out"))
                entity.name = context.getResourceString(R.string.menu_personalshare);
            else if (entity.pathType.equals("share_in"))
                entity.name = context.getResourceString(R.string.menu_receivedshare);
            else
                entity.name = "";
        }

        // 团队文件夹
        if (entity.isTeam && entity.isDir) {
            // The branches are checked in order, so the first match wins. A team folder gets
            // ORDER_TEAM_DIR even when its dirType is 2 or 4. Only entities that are not folders
            // fall through to ORDER_NORMAL_FILE.
            entity.order = FileEntity.ORDER_TEAM_DIR;
        }
        // 通过共享生成的文件夹
        else if (entity.dirType == DIR_TYPE_SHARE && entity.isDir) {
            entity.order = FileEntity.ORDER_YUN_SHARE_DIR;
        }
        // 云盘文件夹
        else if (entity.dirType == DIR_TYPE_NORMAL && entity.isDir) {
            entity.order = FileEntity.ORDER_YUN_NORMAL_DIR;
        }
        // 共享的文件夹
        else if (entity.isShared && entity.isDir) {
            entity.order = FileEntity.ORDER_SHARED_DIR;
        }
        // 其他文件夹
        else if (entity.isDir) {
            entity.order = FileEntity.ORDER_NORMAL_DIR;
        }
        // 文件
        else {
            entity.order = FileEntity.ORDER_NORMAL_FILE;
        }

        // The modified string is rewritten as capture group 1, a space, then group 2 of the first
        // pattern that matches the whole string. If neither pattern matches, the text is kept as
        // it is. Null or empty becomes "".
        if (!TextUtils.isEmpty(entity.modified)) {
            Matcher m = FileEntity.sTimePattern.matcher(entity.modified);
            if (m.matches()) {
                entity.modified = m.group(1) + " " + m.group(2);
            } else {
                m = FileEntity.sTimePattern1.matcher(entity.modified);
                if (m.matches())
                    entity.modified = m.group(1) + " " + m.group(2);
            }
        } else {
            entity.modified = "";
        }
    }

    /**
     * Copies fields only and does not call compute, so parent and order stay unset until the
     * caller runs it.
     */
    public static FileEntity fromFavorite(Favorite fav) {
        FileEntity entity = new FileEntity();
        entity.path = fav.path;
        entity.bytes = fav.getBytes();
        entity.deliveryCode = fav.getDeliveryCode();
        entity.accessMode = fav.getAccessMode();
        entity.hash = fav.getHash();
        entity.modified = fav.getModified();
        entity.name = fav.getName();
        entity.rev = fav.getRev();
        entity.lock_uid = fav.getLockUid();
        entity.isDir = fav.getIsDir();
        entity.neid = fav.neid;
        entity.nsid = fav.nsid;
        entity.pathType = fav.pathType;
        entity.from = fav.from;
        entity.shareToPersonal = fav.shareToPersonal;
        entity.is_bookmark = fav.collection == 1;
        entity.prefix_neid = fav.prefix_neid;
        entity.version = fav.version;
        entity.isShared = fav.isShared;
        entity.isTeam = fav.isTeam;
        entity.folderDcType = fav.folderDcType;
        entity.bookmarkId = fav.online_id;
        // This assignment replaces the one from fav.collection above, so the final is_bookmark is
        // true exactly when online_id is nonzero.
        entity.is_bookmark = entity.bookmarkId != 0;
        entity.isVirus = fav.isVirus;
        entity.dirType = fav.dirType;
        entity.isDeleted = fav.isDelete;
        entity.support_preview = fav.support_preview;
        entity.is_open_wps_edit = fav.is_open_wps_edit;
        entity.support_edit = fav.support_edit;
        entity.protectionStatus = fav.protectionStatus;
        return entity;
    }

    /**
     * Sets onlinePath as the entity path and uses offlineTime as the modified value. Fields not
     * copied here keep FileEntity's defaults.
     */
    public static FileEntity fromOfflineFile(OfflineFile file) {
        FileEntity entity = new FileEntity();
        entity.path = file.onlinePath;
        entity.bytes = file.bytes;
        entity.hash = file.hash;

        entity.modified = file.offlineTime;
        entity.name = file.name;
        entity.rev = file.rev;

        entity.neid = file.neid;
        entity.pathType = file.pathType;
        entity.from = file.from;

        entity.shareToPersonal = file.shareToPersonal;
        entity.prefix_neid = file.prefix_neid;

        entity.isDir = file.isDir;
        return entity;
    }

    /**
     * A download keeps remote_path as the full path. An upload joins the remote folder with a file
     * name taken from the task.
     */
    public static FileEntity fromTaskInfo(TaskInfo taskInfo) {
        FileEntity entity = new FileEntity();
        if (taskInfo.direction.equals(TaskInfo.Direction.D.toString())) {
            entity.path = taskInfo.remote_path;
        } else if (!TextUtils.isEmpty(taskInfo.upload_name)
                && TextUtils.equals(CommonUtils.getFileExtension(taskInfo.id), "jpg")) {
            // For example, remote_path "/docs", upload_name "scan" and an id whose extension is
            // "jpg" give "/docs/scan.jpg". The upload name replaces the file name that would come
            // from the id.
            entity.path = taskInfo.remote_path + "/" + taskInfo.upload_name + ".jpg";
        } else {
            entity.path = taskInfo.remote_path + "/" + CommonUtils.getFileName(taskInfo.id);
        }
        entity.pathType = taskInfo.path_type;
        entity.neid = taskInfo.neid;
        entity.from = taskInfo.from;
        entity.prefix_neid = taskInfo.prefix_neid;
        entity.rev = taskInfo.rev;
        entity.hash = taskInfo.hash;
        entity.bytes = taskInfo.length;
        entity.version = taskInfo.version;
        return entity;
    }

    /**
     * Maps dirType to a drawable. Any value not listed, like 8, gives img_folder.
     */
    private static int getFolderIcon(FileEntity entity) {
        int resId;
        switch (entity.dirType) {
        case DIR_TYPE_NORMAL:
            resId = R.drawable.img_yun_normal;
            break;
        case DIR_TYPE_SHARE:
            resId = R.drawable.img_yun_share;
            break;
        case 1:
            resId = R.drawable.img_team;
            break;
        case 8:
            resId = R.drawable.img_folder;
            break;
        case 6:
            resId = R.drawable.img_shared;
            break;
        case 3:
            resId = R.drawable.img_group_folder;
            break;
        default:
            resId = R.drawable.img_folder;
            break;
        }
        return resId;
    }

    // 按名称反射调用当前版本对应的 icon 方法
    public static int icon(FileEntity entity) {
        // The Object returned is cast to Integer and unboxed to give the drawable id.
        return (Integer) ActivityLauncher.callOnNewInstance(FileEntityHelper.class, "icon", entity);
    }

    /**
     * Folders get their icon from getFolderIcon, which keys on dirType. Files get theirs from the
     * extension.
     */
    public static int iconprivate60(FileEntity entity) {
        String ext;
        if (entity.isDir) {
            return getFolderIcon(entity);
        }
        ext = entity.getExtension();
        // 如果扩展名为数字，则说明路径中最后的"/"后面的字段可能被当成扩展名了
        Pattern pattern = Pattern.compile("^[1-9]\\d*");
        // matches() needs the whole extension to be a positive integer without a leading zero.
        // "12" matches and goes to the path fallback, while "07" and "0" are looked up as
        // extensions.
        Matcher match = pattern.matcher(ext);
        if (match.matches()) {
            return ResourceUtil.getIconByExtension("/" + StringUtils.encodePathSegments(entity.path));
        }
        return ResourceUtil.getIconByExtension(ext);
    }

    /**
     * isTeam and isShared are boxed Booleans, so every branch checks them for null before it
     * unboxes them. A folder with a null isTeam reaches the plain-folder switch.
     */
    public static int iconpublic(FileEntity entity) {
        String ext;
        if (entity.isDir) {
            // 按数据中心类型选择文件夹图标
            if (entity.isTeam != null && entity.isTeam) {
                switch (entity.folderDcType) {
                    case FileEntity.FOLDER_DC_TYPE_TEAM:
                        return R.drawable.img_team;
                    case FileEntity.FOLDER_DC_TYPE_NATIVE:
                        return R.drawable.img_team_native;
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_1:
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_2:
                        return R.drawable.img_team;
                    case FileEntity.FOLDER_DC_TYPE_RONGHE:
                        return R.drawable.img_team_ronghe;
                    default:
                        return R.drawable.img_team;
                }
            } else if (entity.isTeam != null && entity.isShared != null && entity.isShared && !entity.isTeam) {
                // Reached only for a folder that is shared but not a team folder, with both flags
                // non-null. Unknown folderDcType values get the plain shared icon.
                switch (entity.folderDcType) {
                    case FileEntity.FOLDER_DC_TYPE_TEAM:
                        return R.drawable.img_shared;
                    case FileEntity.FOLDER_DC_TYPE_NATIVE:
                        return R.drawable.img_shared_native;
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_1:
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_2:
                        return R.drawable.img_shared;
                    case FileEntity.FOLDER_DC_TYPE_RONGHE:
                        return R.drawable.img_share_ronghe;
                    default:
                        return R.drawable.img_shared;
                }
            } else {
                // Covers folders that are neither team nor shared, and any folder whose isTeam is
                // null.
                switch (entity.folderDcType) {
                    case FileEntity.FOLDER_DC_TYPE_TEAM:
                        return R.drawable.img_folder;
                    case FileEntity.FOLDER_DC_TYPE_NATIVE:
                        return R.drawable.img_folder_native;
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_1:
                    case FileEntity.FOLDER_DC_TYPE_OUTSIDE_2:
                        return R.drawable.img_folder;
                    case FileEntity.FOLDER_DC_TYPE_RONGHE:
                        return R.drawable.img_floder_ronghe;
                    default:
                        return R.drawable.img_folder;
                }
            }
        }
        // Files are handled the same way as in iconprivate60, including the digit-only extension
        // fallback.
        ext = entity.getExtension();
        // 如果扩展名为数字，则说明路径中最后的"/"后面的字段可能被当成扩展名了
        Pattern pattern = Pattern.compile("^[1-9]\\d*");
        Matcher match = pattern.matcher(ext);
        if (match.matches()) {
            return ResourceUtil.getIconByExtension("/" + StringUtils.encodePathSegments(entity.path));
        }
        return ResourceUtil.getIconByExtension(ext);
    }
}
