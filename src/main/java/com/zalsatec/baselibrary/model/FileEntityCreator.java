/*
 * Builds and fills FileEntity objects: it picks a drawable resource id for an entity's icon,
 * derives parent, name, sort order and a tidied modified time from the raw fields, and copies
 * fields over from Favorite, TaskInfo and OfflineFile records. icon hands the call to
 * RouterController under the method name "icon", while iconpublic and iconprivate60 hold two
 * separate icon rule sets. compute changes the entity in place and reads path, pathType, isRoot,
 * isDir, isTeam, isShared, dirType and modified, so those must be set before it is called.
 */
package com.zalsatec.baselibrary.model;

import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建FileEntity的辅助类
 */

public class FileEntityCreator {

    /**
     * Values of FileEntity.dirType, checked both by getFolderIcon and by the order rules in
     * compute.
     */
    public static final int DIR_TYPE_NORMAL = 0x4;
    public static final int DIR_TYPE_SHARE = 0x2;

    public static int icon(FileEntity item) {
        // RouterController.methodRouter gets this class, the name "icon" and the item, and its
        // Object result is cast to int, so whatever handler it reaches must return an Integer.
        return (int) RouterController.methodRouter(FileEntityCreator.class, "icon", new Object[]{item});
    }

    public static int iconpublic(FileEntity item) {
        // Directories fall into three groups (team, shared but not team, everything else), and
        // each maps folderDcType to a drawable variant, with any unlisted folderDcType falling
        // back to that group's base drawable.
        if (item.isDir) {
            if (item.isTeam != null && item.isTeam) {
                if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_team;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_team_native;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {
                    return R.drawable.img_team;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_team_ronghe;
                } else {
                    return R.drawable.img_team;
                }
            } else if (item.isTeam != null && item.isShared != null && item.isShared && !item.isTeam) {
                if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_shared;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_shared_native;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {
                    return R.drawable.img_shared;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_share_ronghe;
                } else {
                    return R.drawable.img_shared;
                }
            } else {
                if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_folder;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_folder_native;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || item.folderDcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {
                    return R.drawable.img_folder;
                } else if (item.folderDcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_floder_ronghe;
                } else {
                    return R.drawable.img_folder;
                }
            }
        } else {
            String ext = item.getExtension();
            // An extension of digits with a non-zero first digit, such as "123", is looked up by
            // "/" plus the encoded path instead of by the extension; "0", "01" or "pdf" go to the
            // extension lookup.
            Pattern p = Pattern.compile("^[1-9]\\d*");
            Matcher m = p.matcher(ext);
            if (m.matches()) {
                return ResourceUtil.getResId("/" + StringUtils.encodePath(item.path));
            } else {
                return ResourceUtil.getResId(ext);
            }
        }
    }

    public static int iconprivate60(FileEntity item) {
        if (item.isDir) {
            // Directory icons here depend only on dirType, not on isTeam, isShared or folderDcType
            // as in iconpublic.
            return getFolderIcon(item);
        } else {
            String ext = item.getExtension();
            Pattern p = Pattern.compile("^[1-9]\\d*");
            Matcher m = p.matcher(ext);
            if (m.matches()) {
                return ResourceUtil.getResId("/" + StringUtils.encodePath(item.path));
            } else {
                return ResourceUtil.getResId(ext);
            }
        }
    }

    private static int getFolderIcon(FileEntity item) {
        // img_folder stays as the result for dirType 8 and for any value without its own case.
        int resId = R.drawable.img_folder;
        switch (item.dirType) {
            case DIR_TYPE_NORMAL:
                resId = R.drawable.img_yun_normal;
                break;
            case 1:
                resId = R.drawable.img_team;
                break;
            case DIR_TYPE_SHARE:
                resId = R.drawable.img_yun_share;
                break;
            case 3:
                resId = R.drawable.img_group_folder;
                break;
            case 6:
                resId = R.drawable.img_shared;
                break;
            case 8:
            default:
                break;
        }
        return resId;
    }

    public static void compute(FileEntity item) {
        // For a non-root path, one trailing slash is dropped and the path is split at its last
        // slash: "/a/b/" gives parent "/a" and name "b", "/a" gives parent "/" (index 0) and name
        // "a", and "a" gives parent "" (index -1) and name "a" from substring(0).
        if (!item.isRoot()) {
            if (item.path.endsWith("/")) {
                item.path = item.path.substring(0, item.path.length() - 1);
            }

            int i = item.path.lastIndexOf("/");
            if (i == 0) {
                item.parent = "/";
            } else {
                if (i == -1) {
                    item.parent = "";
                } else {
                    item.parent = item.path.substring(0, i);
                }
            }

            item.name = item.path.substring(i + 1);
        } else {
            item.parent = "";
            // 一级目录设置名字
            ContextBase instance = ContextBase.getInstance();
            // Root entries get their display name from string resources chosen by pathType, so
            // pathType must be non-null here; any other value leaves the name empty.
            if (item.pathType.equals("ent")) {
                item.name = instance.getResourceString(R.string.menu_disk);
            } else if (item.pathType.equals("self")) {
                item.name = instance.getResourceString(R.string.menu_personalfile);
            } else if (item.pathType.equals("share_out")) {
                item.name = instance.getResourceString(R.string.menu_personalshare);
            } else if (item.pathType.equals("share_in")) {
                item.name = instance.getResourceString(R.string.menu_receivedshare);
            } else {
                item.name = "";
            }
        }

        // The first matching rule wins, so a team directory keeps ORDER_TEAM_DIR whatever its
        // dirType, and every non-directory gets ORDER_NORMAL_FILE; isTeam and isShared are unboxed
        // here and must not be null when reached.
        if (item.isTeam && item.isDir) {
            item.order = FileEntity.ORDER_TEAM_DIR;
        } else if (item.dirType == DIR_TYPE_SHARE && item.isDir) {
            item.order = FileEntity.ORDER_YUN_SHARE_DIR;
        } else if (item.dirType == DIR_TYPE_NORMAL && item.isDir) {
            item.order = FileEntity.ORDER_YUN_NORMAL_DIR;
        } else if (item.isShared && item.isDir) {
            item.order = FileEntity.ORDER_SHARED_DIR;
        } else if (item.isDir) {
            item.order = FileEntity.ORDER_NORMAL_DIR;
        } else {
            item.order = FileEntity.ORDER_NORMAL_FILE;
        }

        // A modified value matching sTimePattern, or failing that sTimePattern1, is rebuilt as its
        // first two groups joined by a space; a value matching neither is left unchanged, and a
        // null or empty one becomes "".
        if (!TextUtils.isEmpty(item.modified)) {
            Matcher m = FileEntity.sTimePattern.matcher(item.modified);
            // 整理修改时间的格式
            if (m.matches()) {
                item.modified = m.group(1) + " " + m.group(2);
            } else {
                m = FileEntity.sTimePattern1.matcher(item.modified);
                if (m.matches()) {
                    item.modified = m.group(1) + " " + m.group(2);
                }
            }
        } else {
            item.modified = "";
        }
    }

    public static FileEntity fromFavorite(Favorite favorite) {
        // Only fields are copied; parent and order are not set here, so compute has to run if a
        // caller needs them.
        FileEntity entity = new FileEntity();
        entity.path = favorite.path;
        entity.bytes = favorite.getBytes();
        entity.deliveryCode = favorite.getDeliveryCode();
        entity.accessMode = favorite.getAccessMode();
        entity.hash = favorite.getHash();
        entity.modified = favorite.getModified();
        entity.name = favorite.getName();
        entity.rev = favorite.getRev();
        entity.lock_uid = favorite.getLockUid();
        entity.isDir = favorite.getIsDir();
        entity.neid = favorite.neid;
        entity.nsid = favorite.nsid;
        entity.pathType = favorite.pathType;
        entity.from = favorite.from;
        entity.shareToPersonal = favorite.shareToPersonal;
        entity.is_bookmark = favorite.collection == 1;
        entity.prefix_neid = favorite.prefix_neid;
        entity.version = favorite.version;

        entity.isShared = favorite.isShared;
        entity.isTeam = favorite.isTeam;
        entity.folderDcType = favorite.folderDcType;
        entity.bookmarkId = favorite.online_id;
        // is_bookmark ends up true exactly when online_id is non-zero.
        entity.is_bookmark = entity.bookmarkId != 0;
        entity.isVirus = favorite.isVirus;
        entity.dirType = favorite.dirType;
        entity.isDeleted = favorite.isDelete;

        entity.support_preview = favorite.support_preview;
        entity.is_open_wps_edit = favorite.is_open_wps_edit;
        entity.support_edit=favorite.support_edit;
        entity.protectionStatus = favorite.protectionStatus;
        return entity;
    }

    public static FileEntity fromTaskInfo(TaskInfo task) {
        FileEntity entity = new FileEntity();

        // Downloads use remote_path as the full path. For uploads, a set upload_name with a "jpg"
        // task id gives, for example, remote_path "/docs" and upload_name "photo" becoming
        // "/docs/photo.jpg"; otherwise the file name taken from task.id is appended to
        // remote_path.
        if (task.direction.equals(TaskInfo.Direction.D.toString())) {
            entity.path = task.remote_path;
        } else if (!TextUtils.isEmpty(task.upload_name) && TextUtils.equals(CommonUtils.getFileExtension(task.id), "jpg")) {
            entity.path = task.remote_path + "/" + task.upload_name + ".jpg";
        } else {
            entity.path = task.remote_path + "/" + CommonUtils.getFileName(task.id);
        }

        entity.pathType = task.path_type;
        entity.neid = task.neid;
        entity.from = task.from;
        entity.prefix_neid = task.prefix_neid;
        entity.rev = task.rev;
        entity.hash = task.hash;
        entity.bytes = task.length;
        entity.version = task.version;

        return entity;
    }

    public static FileEntity fromOfflineFile(OfflineFile offlineFile) {
        FileEntity entity = new FileEntity();
        entity.path = offlineFile.onlinePath;
        entity.bytes = offlineFile.bytes;
        entity.hash = offlineFile.hash;
        // The offline time is what fills modified, so the entity shows when the file was taken
        // offline.
        entity.modified = offlineFile.offlineTime;
        entity.name = offlineFile.name;
        entity.rev = offlineFile.rev;

        entity.neid = offlineFile.neid;
        entity.pathType = offlineFile.pathType;
        entity.from = offlineFile.from;
        entity.shareToPersonal = offlineFile.shareToPersonal;
        entity.prefix_neid = offlineFile.prefix_neid;
        entity.isDir = offlineFile.isDir;
        return entity;
    }
}
