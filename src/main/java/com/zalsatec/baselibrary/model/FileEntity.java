/*
 * Maps one file or folder entry between server JSON, an in-memory object and a row of the local
 * SQLite table "metadata". JSON enters through fromJson, which ends by calling compute() to derive
 * parent, display name, sort order and a trimmed modified time from path, pathType and the flags;
 * fromJsonFromMetadataPage fills fields without that step. saveOrUpdate() runs exists() and then
 * update() or insert(), which match rows on the _path column holding pathType + path + neid, while
 * the static select overloads read rows back through one shared cursor-mapping method. All table
 * access goes through the static DatabaseManager instance, and the upgradeVersion* methods add
 * columns as the schema grows.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are Serializable with a fixed serialVersionUID, so every field added here must itself
 * be serializable or marked transient.
 */
public class FileEntity implements Serializable {

    private static final long serialVersionUID = 3512011303848957982L;

    public static final String TABLE_NAME = "metadata";

    /**
     * The column for the parent path; compute() fills it and selectChildren and count filter on
     * it.
     */
    public static final String COLUMN_PARENT = "_parent";
    public static final String COLUMN_ORDER = "_order";
    public static final String COLUMN_NAME = "_name";
    /**
     * The constant names do not match the column names: COLUMN_FULL_PATH is the "_path" column and
     * stores the composed pathType + path + neid key, while COLUMN_PATH below is "_sub_path" and
     * stores the plain path.
     */
    public static final String COLUMN_FULL_PATH = "_path";
    public static final String COLUMN_PARENT_NEID = "_parent_neid";
    /**
     * Holds the plain path such as "/docs/a.txt"; the delete methods, select overloads and
     * exists() match on this column.
     */
    public static final String COLUMN_PATH = "_sub_path";
    public static final String COLUMN_NSID = "_nsid";
    public static final String COLUMN_REV = "_rev";
    public static final String COLUMN_BYTES = "_bytes";
    public static final String COLUMN_CREATOR = "_creator";
    public static final String COLUMN_HASH = "_hash";
    public static final String COLUMN_ACCESS_MODE = "_access_mode";
    public static final String COLUMN_DELIVERY_CODE = "_delivery_code";
    public static final String COLUMN_HAS_MORE_VERSION = "_has_more_version";
    public static final String COLUMN_IS_DIR = "_is_dir";
    public static final String COLUMN_IS_SHARED = "_is_shared";
    public static final String COLUMN_LOCK_UID = "_lock_uid";
    public static final String COLUMN_SHARE_DIR = "_share_dir";
    public static final String COLUMN_IS_DELETED = "_is_deleted";
    public static final String COLUMN_IS_TEAM = "_is_team";
    public static final String COLUMN_TEAM_ID = "_team_id";
    public static final String COLUMN_MODIFIED = "_modified";
    public static final String COLUMN_CURSOR = "_cursor";
    public static final String COLUMN_HAS_MORE = "_has_more";
    public static final String COLUMN_NEID = "_neid";
    public static final String COLUMN_PATH_TYPE = "_path_type";
    public static final String COLUMN_SHARE_TO_PERSONAL = "_share_to_personal";
    public static final String COLUMN_FROM = "_from";
    public static final String COLUMN_PREFIX_NEID = "_prefix_neid";
    public static final String COLUMN_IS_BOOKMARK = "_is_bookmark";
    public static final String COLUMN_VERSION = "_version";
    public static final String COLUMN_FOLDER_DC_TYPE = "_folder_dc_type";
    public static final String COLUMN_ACCESS_RESTRICTION = "_access_restriction";
    public static final String COLUMN_REGION_ID = "_region_id";
    public static final String COLUMN_HAS_DOCS_LOCK = "_has_docs_lock";
    public static final String COLUMN_AUTHABLE = "_authable";
    public static final String COLUMN_COMMENT_NUM = "_comment_num";
    public static final String COLUMN_BOOKMARK_ID = "_bookmark_id";
    public static final String COLUMN_CREATOR_UID = "_creator_uid";
    public static final String COLUMN_DIR_TYPE = "_dir_type";
    public static final String COLUMN_BEING_EDITED = "_being_Edited";
    public static final String COLUMN_UPDATOR = "_updator";
    public static final String COLUMN_UTIME = "_utime";
    public static final String COLUMN_ISVIRUS = "_is_virus";

    /**
     * pathType values; "ent" and "self" roots get localized names in compute(), and for these two
     * types exists() and selectChildren ignore prefix_neid.
     */
    public static final String PATH_TYPE_ENT = "ent";
    public static final String PATH_TYPE_SELF = "self";

    public static final String PATH_TYPE_SHARE_OUT = "share_out";
    public static final String PATH_TYPE_LINK = "Link";
    public static final String PATH_TYPE_SHARE_IN = "share_in";

    public static final String PATH_TYPE_APPROVAL = "approval";

    /**
     * Values of the _order column; selectChildren sorts by _order ascending first, so team dirs
     * (1) list before cloud share dirs (2), cloud dirs (4), shared dirs (8), normal dirs (32) and
     * files (64).
     */
    public static final int ORDER_TEAM_DIR = 1;
    public static final int ORDER_YUN_SHARE_DIR = 2;
    public static final int ORDER_YUN_NORMAL_DIR = 4;
    public static final int ORDER_SHARED_DIR = 8;

    /**
     * Compared with dirType; compute() and isYunFile() test CLOUD_SHARE (2) and CLOUD (4).
     */
    public static final int DIRECTORY_TYPE_TEAM = 1;
    public static final int DIRECTORY_TYPE_CLOUD_SHARE = 2;
    public static final int DIRECTORY_TYPE_GROUP = 3;
    public static final int DIRECTORY_TYPE_CLOUD = 4;
    public static final int DIRECTORY_TYPE_SHARE = 6;
    public static final int DIRECTORY_TYPE_NORMAL = 8;
    public static final String DATABOX_ROOT = "/";
    public static final int FOLDER_DC_TYPE_TEAM = 0;
    public static final int FOLDER_DC_TYPE_NATIVE = 1;
    public static final int FOLDER_DC_TYPE_OUTSIDE_1 = 2;
    public static final int FOLDER_DC_TYPE_OUTSIDE_2 = 3;
    public static final int FOLDER_DC_TYPE_RONGHE = 4;
    /**
     * count() passes this as the string "0" to select rows without an access restriction.
     */
    public static final int ACCESS_RESTRICTION_NOT_LIMIT = 0;
    public static final int ORDER_SUB_SHARED_DIR = 16;
    public static final int ORDER_NORMAL_DIR = 32;
    public static final int ORDER_NORMAL_FILE = 64;

    /**
     * Fetched once when the class loads; every insert, update, delete and query in this class goes
     * through this one instance.
     */
    protected static DatabaseManager mDBManager = DatabaseManager.getInstance();
    protected static final String TAG = FileEntityBase.class.getSimpleName();

    /**
     * Matches a timestamp of the form YYYY-MM-DDThh:mm:ss+hhmm; group 1 is the date and group 2
     * the time, and the offset is dropped, not applied.
     */
    public static final Pattern sTimePattern = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{4}");
    /**
     * The same form with a colon in the offset, +hh:mm, tried when the first pattern does not
     * match.
     */
    public static final Pattern sTimePattern1 = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{2}:\\d{2}");

    /**
     * Each toString() yields an SQL ORDER BY fragment such as "_order ASC" or "_name DESC".
     */
    public static final SortOrder sSortOrderASC = new SortOrder(COLUMN_ORDER);
    public static final SortOrder sSortNameASC = new SortOrder(COLUMN_NAME);
    public static final SortOrder sSortNameDESC = new SortOrder(COLUMN_NAME, false);
    public static final SortOrder sSortDateASC = new SortOrder(COLUMN_MODIFIED);
    public static final SortOrder sSortDateDESC = new SortOrder(COLUMN_MODIFIED, false);
    public static final SortOrder sSortSizeASC = new SortOrder(COLUMN_BYTES);
    public static final SortOrder sSortSizeDESC = new SortOrder(COLUMN_BYTES, false);

    /**
     * Fields up to wps_water_type have no initializer, so they start as null, 0 or false;
     * hasDocsLock is a Boolean and so starts null, and insert() writes that as NULL.
     */
    public int accessRestriction;
    public String approvalUsers;
    public String content;
    public int contentSize;
    public String dc_name;
    public int dirs;
    public String exchangeTaskId;
    public String filename;
    public int files;
    public int folderDcType;
    public String groupId;
    public Boolean hasDocsLock;
    public boolean isBeingEdited;
    public boolean is_open_wps_edit;
    /**
     * Stays null unless fromJson finds a non-empty labels array.
     */
    public String[] labels;
    public String mDeliveryCode;
    public String mDownloadUrl;
    public String mMetadataUrl;
    public int regionId;
    public int security_file_id;
    public String security_file_name;
    public boolean support_edit;
    public boolean support_preview;
    public String tags;
    public int totalSize;
    public String updator;
    public String utime;
    public String wps_preview_type;
    public String wps_water_type;
    /**
     * parent, name and order are derived by compute() from path and the flags, so set those inputs
     * first.
     */
    public String parent = "";
    public int order = ORDER_NORMAL_FILE;
    public String name = "";
    public String fullPath = "";
    /**
     * -1 until loaded; fromJson uses 0 when the JSON has no neid.
     */
    public long parentneid = -1L;
    public String path = "";
    public String nsid = "";
    public String rev = "";
    public long bytes = 0L;
    public String creator = "";
    public String hash = "";
    public int accessMode = 0;
    public String deliveryCode = "";
    public Boolean hasMoreVersion = false;
    public Boolean isDir = false;
    public Boolean isShareDir = false;
    public Boolean isShared = false;
    /**
     * "0" means unlocked, as isLocked() reads it.
     */
    public String lock_uid = "0";
    public Boolean isDeleted = false;
    public Boolean isTeam = false;
    public int teamId = 0;
    public String modified = "";
    /**
     * Paging state for this folder's listing; fromJson sets it to "", and exists() then copies the
     * stored cursor and hasMore so a save keeps them.
     */
    public String cursor = "";
    public Boolean hasMore = true;
    public long neid = -1L;
    public String pathType = "";
    public Boolean shareToPersonal = true;
    public String from = "";
    public String prefix_neid = "";
    public Boolean is_bookmark = false;
    public String version = "";
    /**
     * checked and size are not written to the table; fromFileEntity copies them.
     */
    public boolean checked = false;
    public String size = "";
    public Boolean authable = false;
    public int commentNum = 0;
    public int bookmarkId = 0;
    public boolean isMustApproval = false;
    public boolean isVirus = false;
    public int creatorUid = 0;
    public String nameForSearch = "";
    public int dirType = 0;
    public boolean isGroupFolder = false;
    public int groupRole = -1;
    /**
     * Filled with the whole JSON text by getPrivatePropertyprivate60.
     */
    public String snapshot = "";


    /**
     * Call after path, pathType, isDir, isTeam, isShared, dirType and modified are set; the root
     * check runs before the trailing-slash trim, so "/" is never cut down to "".
     */
    public void compute() {
        if (!isRoot()) {
            if (path.endsWith("/"))// 去掉最后的斜线
                path = path.substring(0, path.length() - 1);

            // Examples: "/a/b/" is trimmed to "/a/b", last is 2, parent "/a", name "b"; "/a" gives
            // last 0, parent "/", name "a"; "a" gives last -1, parent "", name "a".
            int last = path.lastIndexOf("/");
            if (last == 0) {
                parent = "/";//转跟目录
            } else if (last == -1) {
                parent = "";
            } else {
                parent = path.substring(0, last);
            }
            name = path.substring(last + 1);
        } else {
            parent = "";
            // Only the four named root types get a label from string resources; any other pathType
            // at "/" gets an empty name.
            ContextBase context = ContextBase.getInstance();
            if (pathType.equals(PATH_TYPE_ENT)) {
                name = context
                        .getResourceString(R.string.menu_disk);
            } else if (pathType.equals(PATH_TYPE_SELF)) {
                name = context
                        .getResourceString(R.string.menu_personalfile);
            } else if (pathType.equals(PATH_TYPE_SHARE_OUT)) {
                name = context
                        .getResourceString(R.string.menu_personalshare);
            } else if (pathType.equals(PATH_TYPE_SHARE_IN)) {
                name = context
                        .getResourceString(R.string.menu_receivedshare);
            } else {
                name = "";
            }
        }

        // The first matching branch wins: a directory with dirType 4 that is also shared gets 4,
        // since the cloud check comes before the shared check.
        if (isTeam && isDir) {
            order = ORDER_TEAM_DIR;

        } else if (dirType == DIRECTORY_TYPE_CLOUD_SHARE && isDir) {
            order = ORDER_YUN_SHARE_DIR;

        } else if (dirType == DIRECTORY_TYPE_CLOUD && isDir) {
            order = ORDER_YUN_NORMAL_DIR;

        } else if (isShared && isDir) {
            order = ORDER_SHARED_DIR;

        } else if (isDir) {
            order = ORDER_NORMAL_DIR;

        } else {
            order = ORDER_NORMAL_FILE;
        }

        // "YYYY-MM-DDThh:mm:ss+hhmm" becomes "YYYY-MM-DD hh:mm:ss"; a value matching neither
        // pattern is left as is, so running compute() twice leaves an already trimmed time
        // unchanged.
        if (!TextUtils.isEmpty(modified)) {
            Matcher m = sTimePattern.matcher(modified);
            if (m.matches()) {
                modified = m.group(1) + " " + m.group(2);
            } else {
                m = sTimePattern1.matcher(modified);
                if (m.matches()) {
                    modified = m.group(1) + " " + m.group(2);
                }
            }
        } else {
            // TextUtils.isEmpty is true for null as well, so a null modified becomes "".
            modified = "";
        }
    }

    /**
     * Writes every persisted field as a new row; adding a column means adding it here, in
     * update(), in the cursor mapping of select and in an upgrade method.
     */
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PARENT, parent);
        cv.put(COLUMN_ORDER, order);
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_PATH, path);
        // The row key: pathType "self", path "/docs" and neid 42 give "self/docs42"; update()
        // matches on this same value.
        cv.put(COLUMN_FULL_PATH, pathType + path + neid);
        cv.put(COLUMN_NSID, nsid);
        cv.put(COLUMN_REV, rev);
        cv.put(COLUMN_CREATOR, creator);
        cv.put(COLUMN_BYTES, bytes);
        cv.put(COLUMN_HASH, hash);
        cv.put(COLUMN_ACCESS_MODE, accessMode);
        cv.put(COLUMN_DELIVERY_CODE, deliveryCode);
        cv.put(COLUMN_HAS_MORE_VERSION, hasMoreVersion);
        cv.put(COLUMN_IS_DIR, isDir);
        cv.put(COLUMN_IS_SHARED, isShared);
        cv.put(COLUMN_LOCK_UID, lock_uid);
        cv.put(COLUMN_SHARE_DIR, isShareDir);
        cv.put(COLUMN_IS_DELETED, isDeleted);
        cv.put(COLUMN_IS_TEAM, isTeam);
        cv.put(COLUMN_MODIFIED, modified);
        cv.put(COLUMN_CURSOR, cursor);
        cv.put(COLUMN_HAS_MORE, hasMore);
        cv.put(COLUMN_NEID, neid);
        cv.put(COLUMN_PATH_TYPE, pathType);
        cv.put(COLUMN_SHARE_TO_PERSONAL, shareToPersonal);
        cv.put(COLUMN_FROM, from);
        cv.put(COLUMN_PREFIX_NEID, prefix_neid);
        cv.put(COLUMN_IS_BOOKMARK, is_bookmark);
        cv.put(COLUMN_HAS_DOCS_LOCK, hasDocsLock);
        cv.put(COLUMN_VERSION, version);
        cv.put(COLUMN_FOLDER_DC_TYPE, folderDcType);
        cv.put(COLUMN_ACCESS_RESTRICTION, accessRestriction);
        cv.put(COLUMN_REGION_ID, regionId);
        cv.put(COLUMN_AUTHABLE, authable);
        cv.put(COLUMN_COMMENT_NUM, commentNum);
        cv.put(COLUMN_BOOKMARK_ID, bookmarkId);
        cv.put(COLUMN_UPDATOR, updator);
        cv.put(COLUMN_UTIME, utime);
        cv.put(COLUMN_ISVIRUS, isVirus);
        cv.put(COLUMN_DIR_TYPE, dirType);

        // When the manager reports -1 for the insert, the row is rewritten in place through
        // update(), which matches on the same composed key.
        if (mDBManager.insert(TABLE_NAME, cv) == -1) {
            update();
        }
    }

    /**
     * Rewrites the row whose _path column equals pathType + path + neid; _sub_path and _path are
     * not written, since they identify the row.
     */
    public void update() {
        String selection = COLUMN_FULL_PATH + "=?";
        String[] selectionArgs = { pathType + path + neid };

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PARENT, parent);
        cv.put(COLUMN_ORDER, order);
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_NSID, nsid);
        cv.put(COLUMN_REV, rev);
        cv.put(COLUMN_BYTES, bytes);
        cv.put(COLUMN_CREATOR, creator);
        cv.put(COLUMN_HASH, hash);
        cv.put(COLUMN_ACCESS_MODE, accessMode);
        cv.put(COLUMN_DELIVERY_CODE, deliveryCode);
        cv.put(COLUMN_HAS_MORE_VERSION, hasMoreVersion);
        cv.put(COLUMN_IS_DIR, isDir);
        cv.put(COLUMN_IS_SHARED, isShared);
        cv.put(COLUMN_LOCK_UID, lock_uid);
        cv.put(COLUMN_SHARE_DIR, isShareDir);
        cv.put(COLUMN_IS_DELETED, isDeleted);
        cv.put(COLUMN_IS_TEAM, isTeam);
        cv.put(COLUMN_MODIFIED, modified);
        cv.put(COLUMN_CURSOR, cursor);
        cv.put(COLUMN_HAS_MORE, hasMore);
        cv.put(COLUMN_NEID, neid);
        cv.put(COLUMN_PATH_TYPE, pathType);
        cv.put(COLUMN_SHARE_TO_PERSONAL, shareToPersonal);
        cv.put(COLUMN_FROM, from);
        cv.put(COLUMN_PREFIX_NEID, prefix_neid);
        cv.put(COLUMN_IS_BOOKMARK, is_bookmark);
        cv.put(COLUMN_HAS_DOCS_LOCK, hasDocsLock);
        cv.put(COLUMN_VERSION, version);
        cv.put(COLUMN_FOLDER_DC_TYPE, folderDcType);
        cv.put(COLUMN_ACCESS_RESTRICTION, accessRestriction);
        cv.put(COLUMN_REGION_ID, regionId);
        cv.put(COLUMN_AUTHABLE, authable);
        cv.put(COLUMN_COMMENT_NUM, commentNum);
        cv.put(COLUMN_BOOKMARK_ID, bookmarkId);
        cv.put(COLUMN_UPDATOR, updator);
        cv.put(COLUMN_UTIME, utime);
        cv.put(COLUMN_ISVIRUS, isVirus);
        cv.put(COLUMN_DIR_TYPE, dirType);
        mDBManager.update(TABLE_NAME, cv, selection, selectionArgs);
    }

    /**
     * exists() can delete a row stored for another neid and can copy the stored cursor and hasMore
     * into this object, so it has to run before the write; any exception is logged and swallowed,
     * so callers do not see a failed save.
     */
    public void saveOrUpdate() {
        try {
            if (exists()) {
                update();
            } else {
                insert();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes this path and everything below it in every pathType and prefix_neid: for "/a" it
     * deletes "/a", "/a/b" and "/a/b/c" but not "/ab", because the pattern needs the slash.
     */
    public void delete() {
        String where = COLUMN_PATH + "=? OR " + COLUMN_PATH + " LIKE ?";
        String[] whereArgs = new String[]{path, path.concat("/%")};
        mDBManager.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Each can* check reads one capability bit set from accessMode through PrivilegeFlags;
     * accessMode comes from the server's access_mode value.
     */
    public boolean canDownload() {
        return PrivilegeFlags.isDownload(accessMode);
    }

    public boolean canCopy() {
        return PrivilegeFlags.isCopy(accessMode);
    }

    public boolean canUpload() {
        return PrivilegeFlags.isUpload(accessMode);
    }

    public boolean canMove() {
        return PrivilegeFlags.isMove(accessMode);
    }

    public boolean canPreview() {
        return PrivilegeFlags.isPreview(accessMode);
    }

    public boolean canRename() {
        return PrivilegeFlags.isRename(accessMode);
    }

    public boolean canDelete() {
        return PrivilegeFlags.isDelete(accessMode);
    }

    public boolean canComment() {
        return PrivilegeFlags.isComment(accessMode);
    }

    public boolean canCreateDir() {
        return PrivilegeFlags.isCreate(accessMode);
    }

    /**
     * True when either the link flag or the share flag is set.
     */
    public boolean canLink() {
        return PrivilegeFlags.isLinkEnabled(accessMode) || PrivilegeFlags.isShareEnabled(accessMode);
    }

    public boolean canCreateLink() {
        return canLink();
    }

    /**
     * Needs the share flag and is false for files.
     */
    public boolean canUpLink() {
        return PrivilegeFlags.isShareEnabled(accessMode) && isDir;
    }

    public boolean canDownLink() {
        return PrivilegeFlags.isLinkEnabled(accessMode);
    }

    /**
     * True for entries that can be viewed or downloaded but not uploaded to.
     */
    public boolean isPreview() {
        return (canPreview() || canDownload()) && !canUpload();
    }

    /**
     * Needs both upload and download rights.
     */
    public boolean isEdit() {
        return canUpload() && canDownload();
    }

    public boolean isEntRootFloder() {
        return "/".equals(path) && "ent".equals(pathType);
    }

    public boolean isRoot() {
        return path.equals("/");
    }

    public boolean isCanceled() {
        return accessMode == -1;
    }

    public boolean hasLink() {
        return !TextUtils.isEmpty(deliveryCode);
    }

    /**
     * null, "" and "0" all count as unlocked; any other value counts as locked.
     */
    public boolean isLocked() {
        if (lock_uid != null && !lock_uid.equals("")) {
            return !"0".equals(lock_uid);
        }
        return false;
    }

    /**
     * Compares the current user id from ContextBase with lock_uid.
     */
    public boolean isSelfLocked() {
        return ContextBase.userId.equals(lock_uid);
    }

    /**
     * Static and takes the uid string directly; lockUid must not be null, and "0" counts as not
     * locked.
     */
    public static boolean isLockedByOther(String lockUid) {
        return !lockUid.equals("0") && !lockUid.equals(ContextBase.userId);
    }

    /**
     * True for dirType 2 or 4, the two values compute() sorts as cloud folders.
     */
    public boolean isYunFile() {
        return dirType == DIRECTORY_TYPE_CLOUD_SHARE || dirType == DIRECTORY_TYPE_CLOUD;
    }

    /**
     * Drops the seconds from a time already trimmed by compute(): "YYYY-MM-DD hh:mm:ss" becomes
     * "YYYY-MM-DD hh:mm"; a value still in the T form is not matched and passes through.
     */
    public String getDesc() {
        String desc = modified.replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2}) (\\d{2}:\\d{2}):\\d{2}", "$1 $2");
        if (isDir) {
            return desc;
        }
        // Files get two spaces and the formatted byte size appended; directories show only the
        // time.
        return desc + "  " + StorageBase.formatSize(bytes);
    }

    /**
     * Counts by loading every matching row as an entity and taking the list size.
     */
    public static int count(FileEntity parent) {
        String selection = "_parent=? AND _path_type=? AND _access_restriction=?";
        String[] selectionArgs = new String[]{parent.path, parent.pathType, ACCESS_RESTRICTION_NOT_LIMIT + ""};

        return select(selection, selectionArgs, null, null, null, null).size();
    }


    /**
     * For "ent", "self" or the root "/", children match on parent path and path type; other
     * parents also need prefix_neid to match, which separates equal paths under different prefix
     * roots.
     */
    public static List<FileEntity> selectChildren(FileEntity parent,
                                                  FileEntity.SortOrder sortby, int offset, int count) {
        String selection;
        String[] selectionArgs;
        if ("ent".equals(parent.pathType) || "self".equals(parent.pathType) || "/".equals(parent.path)) {

            selection = COLUMN_PARENT + "=? AND " + COLUMN_PATH_TYPE + "=?";
            selectionArgs = new String[]{parent.path, parent.pathType};
        } else {
            selection = COLUMN_PARENT + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_PREFIX_NEID + "=?";
            selectionArgs = new String[]{parent.path, parent.pathType, parent.prefix_neid};
        }

        // The LIMIT clause rides on the end of the ORDER BY string because the limit argument goes
        // in as null; offset 40 and count 20 give "_order ASC, _name ASC LIMIT 20 OFFSET 40".
        String limit = " LIMIT " + count + " OFFSET " + offset;
        return select(selection, selectionArgs, null, null, sSortOrderASC.toString() + ", " + sortby.toString() + limit, null);
    }

    /**
     * Like the overload above but never filters on prefix_neid, so children of equal paths under
     * different prefix roots are mixed.
     */
    public static List<FileEntity> selectChildren(String parentPath, String pathType,
                                                  FileEntity.SortOrder sortby, int offset, int count) {
        String selection = COLUMN_PARENT + "=? AND " + COLUMN_PATH_TYPE + "=?";
        String[] selectionArgs = new String[]{parentPath, pathType};
        String limit = " LIMIT " + count + " OFFSET " + offset;
        return select(selection, selectionArgs, null, null, sSortOrderASC.toString() + ", " + sortby.toString() + limit, null);
    }

    /**
     * Returns the first matching row or null; with no ORDER BY, which row comes first among
     * several is not fixed.
     */
    public static FileEntity select(String path, String pathType) {
        String selection = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=?";
        List<FileEntity> list = select(selection, new String[]{path, pathType}, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns every row for the path and type, including rows that differ only in neid or
     * prefix_neid.
     */
    public static List<FileEntity> selectList(String path, String pathType) {
        String selection = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=?";
        return select(selection, new String[]{path, pathType}, null, null, null, null);
    }

    /**
     * Looks up by node id within a path type; neid is passed as its decimal text.
     */
    public static FileEntity select(String pathType, long neid) {
        String selection = COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID + "=?";
        List<FileEntity> list = select(selection, new String[]{pathType, Long.toString(neid)}, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The key exists() uses for entries whose parent is "/".
     */
    public static FileEntity select(String path, String pathType, long neid) {
        String selection = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID + "=?";
        List<FileEntity> list = select(selection, new String[]{path, pathType, Long.toString(neid)}, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The key exists() uses for entries below the first level outside "ent" and "self".
     */
    public static FileEntity select(String path, String pathType, String prefixNeid) {
        String selection = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_PREFIX_NEID + "=?";
        List<FileEntity> list = select(selection, new String[]{path, pathType, prefixNeid}, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Also matches the from column, so the same path reached through different sources stays
     * apart.
     */
    public static FileEntity select(String path, String pathType, String from, String prefixNeid) {
        String selection = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_FROM + "=? AND "
                + COLUMN_PREFIX_NEID + "=?";
        List<FileEntity> list = select(selection, new String[]{path, pathType, from, prefixNeid}, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Shared mapper for all reads: each cursor row becomes a new FileEntity, and flag columns
     * stored as integers become true when nonzero.
     */
    protected static List<FileEntity> select(String selection, String[] selectionArgs, String groupBy,
                                             String having, String orderBy, String limit) {
        // A null column list selects all columns; every column named in the loop must exist in the
        // table, so the upgrade methods must have run on older databases.
        Cursor c = mDBManager.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy, limit);
        List<FileEntity> entities = new ArrayList<FileEntity>();
        while (c.moveToNext()) {
            FileEntity entity = new FileEntity();
            entity.parent = c.getString(c.getColumnIndex(COLUMN_PARENT));
            entity.order = c.getInt(c.getColumnIndex(COLUMN_ORDER));
            entity.name = c.getString(c.getColumnIndex(COLUMN_NAME));
            entity.fullPath = c.getString(c.getColumnIndex(COLUMN_FULL_PATH));
            entity.parentneid = c.getLong(c.getColumnIndex(COLUMN_PARENT_NEID));
            entity.path = c.getString(c.getColumnIndex(COLUMN_PATH));
            entity.nsid = c.getString(c.getColumnIndex(COLUMN_NSID));
            entity.rev = c.getString(c.getColumnIndex(COLUMN_REV));
            entity.bytes = c.getLong(c.getColumnIndex(COLUMN_BYTES));
            entity.creator = c.getString(c.getColumnIndex(COLUMN_CREATOR));
            entity.hash = c.getString(c.getColumnIndex(COLUMN_HASH));
            entity.accessMode = c.getInt(c.getColumnIndex(COLUMN_ACCESS_MODE));
            entity.deliveryCode = c.getString(c.getColumnIndex(COLUMN_DELIVERY_CODE));
            entity.hasMoreVersion = c.getInt(c.getColumnIndex(COLUMN_HAS_MORE_VERSION)) != 0;
            entity.isDir = c.getInt(c.getColumnIndex(COLUMN_IS_DIR)) != 0;
            entity.isShareDir = c.getInt(c.getColumnIndex(COLUMN_SHARE_DIR)) != 0;
            entity.isShared = c.getInt(c.getColumnIndex(COLUMN_IS_SHARED)) != 0;
            entity.lock_uid = c.getString(c.getColumnIndex(COLUMN_LOCK_UID));
            entity.isDeleted = c.getInt(c.getColumnIndex(COLUMN_IS_DELETED)) != 0;
            entity.isTeam = c.getInt(c.getColumnIndex(COLUMN_IS_TEAM)) != 0;
            entity.teamId = c.getInt(c.getColumnIndex(COLUMN_TEAM_ID));
            entity.modified = c.getString(c.getColumnIndex(COLUMN_MODIFIED));
            entity.cursor = c.getString(c.getColumnIndex(COLUMN_CURSOR));
            entity.hasMore = c.getInt(c.getColumnIndex(COLUMN_HAS_MORE)) != 0;
            entity.neid = c.getLong(c.getColumnIndex(COLUMN_NEID));
            entity.pathType = c.getString(c.getColumnIndex(COLUMN_PATH_TYPE));
            entity.shareToPersonal = c.getInt(c.getColumnIndex(COLUMN_SHARE_TO_PERSONAL)) != 0;
            entity.from = c.getString(c.getColumnIndex(COLUMN_FROM));
            entity.prefix_neid = c.getString(c.getColumnIndex(COLUMN_PREFIX_NEID));
            entity.is_bookmark = c.getInt(c.getColumnIndex(COLUMN_IS_BOOKMARK)) != 0;
            entity.hasDocsLock = c.getInt(c.getColumnIndex(COLUMN_HAS_DOCS_LOCK)) != 0;
            entity.version = c.getString(c.getColumnIndex(COLUMN_VERSION));
            entity.folderDcType = c.getInt(c.getColumnIndex(COLUMN_FOLDER_DC_TYPE));
            entity.accessRestriction = c.getInt(c.getColumnIndex(COLUMN_ACCESS_RESTRICTION));
            entity.regionId = c.getInt(c.getColumnIndex(COLUMN_REGION_ID));
            entity.authable = c.getInt(c.getColumnIndex(COLUMN_AUTHABLE)) != 0;
            entity.commentNum = c.getInt(c.getColumnIndex(COLUMN_COMMENT_NUM));
            entity.bookmarkId = c.getInt(c.getColumnIndex(COLUMN_BOOKMARK_ID));
            entity.updator = c.getString(c.getColumnIndex(COLUMN_UPDATOR));
            entity.utime = c.getString(c.getColumnIndex(COLUMN_UTIME));
            entity.isVirus = c.getInt(c.getColumnIndex(COLUMN_ISVIRUS)) != 0;
            entity.dirType = c.getInt(c.getColumnIndex(COLUMN_DIR_TYPE));
            entities.add(entity);
        }
        // The cursor is closed after the loop, so the returned list does not depend on it.
        c.close();
        return entities;
    }


    /**
     * Each upgrade adds columns with ALTER TABLE; existing rows get NULL in them, and SQLite
     * rejects adding a column that already exists, so each method can run only once on a given
     * database.
     */
    public static void upgradeVersion12(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CURSOR + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HAS_MORE + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_DIR + " Integer");
    }

    public static void upgradeVersionTo17(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LOCK_UID + " Text");
    }

    public static void upgradeVersionTo18(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NEID + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PATH_TYPE + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_TO_PERSONAL + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FROM + " Integer");
    }

    public static void upgradeVersionTo20(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PATH + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PREFIX_NEID + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_TEAM + " Integer");
    }

    public static void upgradeVersionTo21(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PARENT_NEID + " Integer");
    }

    public static void upgradeVersionTo28(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_BOOKMARK +
                " Integer");
    }

    public static void upgradeVersionTo29(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_VERSION +
                " Text");
    }

    public static void upgradeVersionTo31(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FOLDER_DC_TYPE +
                " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ACCESS_RESTRICTION +
                " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REGION_ID +
                " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HAS_DOCS_LOCK +
                " Integer");
    }

    /**
     * Adds _comment_num, which upgradeVersionTo32 also adds, so a database can take only one of
     * these two routes.
     */
    public static void upgradeVersionTo31private(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CREATOR_UID + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMMENT_NUM + " Integer");
    }

    public static void upgradeVersionTo32(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTHABLE +
                " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMMENT_NUM +
                " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BOOKMARK_ID +
                " Integer");
    }

    public static void upgradeVersionTo32private(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DIR_TYPE + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BEING_EDITED + " Integer");
    }

    public static void upgradeVersionTo34(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UPDATOR + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UTIME + " Text");
    }

    public static void upgradeVersionTo36(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ISVIRUS + " Integer");
    }

    /**
     * Adds columns that upgradeVersionTo31, To32, To34 and To36 also add, so a database can take
     * either this route or those, not both.
     */
    public static void upgradeVersionTo40private60(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HAS_DOCS_LOCK + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTHABLE + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BOOKMARK_ID + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FOLDER_DC_TYPE + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ACCESS_RESTRICTION + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REGION_ID + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UPDATOR + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UTIME + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ISVIRUS + " Integer");
    }

    /**
     * Uses parent, so compute() must have run before saveOrUpdate() calls this.
     */
    private boolean exists() {
        FileEntity fromdb;
        // The lookup key depends on where the entry sits: "ent" and "self" match on path alone,
        // children of "/" add neid, and deeper entries add prefix_neid.
        if (PATH_TYPE_ENT.equals(pathType) || PATH_TYPE_SELF.equals(pathType)) {
            fromdb = select(path, pathType);
        } else if ("/".equals(parent)) {
            fromdb = select(path, pathType, neid);
        } else {
            fromdb = select(path, pathType, prefix_neid);
        }
        boolean exists = fromdb != null;
        // A stored row for another neid at this path is removed, so insert() writes the current one
        if (exists && fromdb.neid != neid) {
            mDBManager.delete(TABLE_NAME, COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID + "=?",
                    new String[]{fromdb.path, fromdb.pathType, Long.toString(fromdb.neid)});
            return false;
        }
        // Without a cursor of its own, keep the paging state stored in the database
        if (exists) {
            if (cursor == null || cursor.equals("")) {
                cursor = fromdb.cursor;
                hasMore = fromdb.hasMore;
            }
        }
        return exists;
    }


    /**
     * Empties the whole table for every path type.
     */
    public static void deleteAll() {
        mDBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * Removes the entry at path and all its descendants, limited to one path type and one
     * prefix_neid.
     */
    public static void deleteAll(String path, String type, String prefixNeid) {
        String where = "(" + COLUMN_PATH + "=? OR " + COLUMN_PATH + " LIKE ?) AND " + COLUMN_PATH_TYPE + "=? AND "
                + COLUMN_PREFIX_NEID + "=?";
        String[] whereArgs = new String[]{path, path.concat("/%"), type, prefixNeid};
        mDBManager.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Removes only the descendants; the row at path itself stays.
     */
    public static void deleteChildren(String path, String type, String prefixNeid) {
        String where = COLUMN_PATH + " LIKE ? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_PREFIX_NEID + "=?";
        String[] whereArgs = new String[]{path.concat("/%"), type, prefixNeid};
        mDBManager.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Removes rows at exactly this path in every prefix_neid, leaving descendants in place.
     */
    public static void deleteItem(String path, String type) {
        String where = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=?";
        String[] whereArgs = new String[]{path, type};
        mDBManager.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * The path gets a leading "/" and is encoded by StringUtils.encodePathSegments so MimeTypeMap
     * can parse it as a URL; lowercasing makes "A.PDF" give "pdf", and an empty string comes back
     * when there is no extension.
     */
    public String getExtension() {
        String p = "/".concat(StringUtils.encodePathSegments(path));

        return MimeTypeMap.getFileExtensionFromUrl(p.toLowerCase(Locale.getDefault()));
    }

    /**
     * Parses like fromJson but does not call compute(), so parent, name and order keep their
     * defaults and modified stays in server form; it also sets no cursor and no parentneid.
     */
    public static FileEntity fromJsonFromMetadataPage(JSONObject iJSON) {
        FileEntity entity = new FileEntity();
        entity.accessMode = iJSON.optInt("access_mode");
        entity.bytes = iJSON.optLong("bytes");
        entity.creator = iJSON.optString("creator");
        entity.deliveryCode = iJSON.optString("delivery_code");
        // The server can send the literal text "null", which is turned into "" so hasLink() stays
        // false.
        if (entity.deliveryCode != null && entity.deliveryCode.equalsIgnoreCase("null")) {
            entity.deliveryCode = "";
        }
        entity.hash = iJSON.optString("hash");
        if (entity.hash != null && entity.hash.equalsIgnoreCase("null")) {
            entity.hash = "";
        }
        entity.hasMoreVersion = iJSON.optBoolean("has_more_version");
        entity.isDeleted = iJSON.optBoolean("is_deleted");
        entity.isDir = iJSON.optBoolean("is_dir");
        entity.isShared = iJSON.optBoolean("is_shared");
        entity.isShareDir = iJSON.optBoolean("share_dir");
        entity.modified = iJSON.optString("modified");
        entity.nsid = iJSON.optString("nsid");
        entity.path = iJSON.optString("path");
        entity.rev = iJSON.optString("rev");
        // optInt gives 0 for a missing key, so an entry without lock_uid reads as the unlocked
        // "0".
        entity.lock_uid = iJSON.optInt("lock_uid") + "";
        entity.isTeam = iJSON.optBoolean("is_team");
        entity.contentSize = iJSON.optInt("content_size");
        entity.totalSize = iJSON.optInt("total_size");

        // A missing or empty neid becomes 0; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (StringUtils.isEmpty(iJSON.optString("neid"))) {
            entity.neid = (long) 0;
        } else {
            entity.neid = Long.parseLong(iJSON.optString("neid"));
        }
        entity.from = iJSON.optString("from");
        entity.pathType = iJSON.optString("path_type");
        entity.fullPath = entity.pathType + entity.path;
        if (entity.pathType != null && entity.pathType.equalsIgnoreCase("null")) {
            entity.pathType = "";
        }
        entity.shareToPersonal = iJSON.optBoolean("share_to_personal");
        entity.prefix_neid = iJSON.optString("prefix_neid");
        entity.hasDocsLock = iJSON.optBoolean("has_docs_lock");
        entity.version = iJSON.optString("rev_index");
        entity.folderDcType = iJSON.optInt("folder_dc_type");
        entity.accessRestriction = iJSON.optInt("access_restriction");
        entity.regionId = iJSON.optInt("region_id");
        entity.authable = iJSON.optBoolean("authable");
        entity.updator = iJSON.optString("updator");
        // optLong gives 0 when utime is missing, and that 0 is still formatted.
        entity.utime = DateFormatUtils.formatDateTime(iJSON.optLong("utime"));
        entity.content = iJSON.optString("content");
        entity.filename = iJSON.optString("filename");
        entity.tags = iJSON.optString("tags");
        return entity;
    }

    /**
     * Field-by-field copy into a new object; fields not assigned here, such as content, labels,
     * commentNum, bookmarkId, updator, utime and protectionStatus, keep their defaults in the
     * copy.
     */
    public static FileEntity fromFileEntity(FileEntity iFileEntity) {
        FileEntity entity = new FileEntity();
        entity.accessMode = iFileEntity.accessMode;
        entity.bytes = iFileEntity.bytes;
        entity.checked = iFileEntity.checked;
        entity.contentSize = iFileEntity.contentSize;
        entity.creator = iFileEntity.creator;
        entity.cursor = iFileEntity.cursor;
        entity.deliveryCode = iFileEntity.deliveryCode;
        entity.dirs = iFileEntity.dirs;
        entity.files = iFileEntity.files;
        entity.from = iFileEntity.from;
        entity.fullPath = iFileEntity.fullPath;
        entity.hash = iFileEntity.hash;
        entity.hasMore = iFileEntity.hasMore;
        entity.hasMoreVersion = iFileEntity.hasMoreVersion;
        entity.is_bookmark = iFileEntity.is_bookmark;
        entity.isDeleted = iFileEntity.isDeleted;
        entity.isDir = iFileEntity.isDir;
        entity.isShared = iFileEntity.isShared;
        entity.isShareDir = iFileEntity.isShareDir;
        entity.isTeam = iFileEntity.isTeam;
        entity.lock_uid = iFileEntity.lock_uid;
        entity.modified = iFileEntity.modified;
        entity.name = iFileEntity.name;
        entity.neid = iFileEntity.neid;
        entity.nsid = iFileEntity.nsid;
        entity.order = iFileEntity.order;
        entity.parent = iFileEntity.parent;
        entity.parentneid = iFileEntity.parentneid;
        entity.path = iFileEntity.path;
        entity.pathType = iFileEntity.pathType;
        entity.prefix_neid = iFileEntity.prefix_neid;
        entity.rev = iFileEntity.rev;
        entity.shareToPersonal = iFileEntity.shareToPersonal;
        entity.size = iFileEntity.size;
        entity.teamId = iFileEntity.teamId;
        entity.totalSize = iFileEntity.totalSize;
        entity.version = iFileEntity.version;
        entity.folderDcType = iFileEntity.folderDcType;
        entity.accessRestriction = iFileEntity.accessRestriction;
        entity.regionId = iFileEntity.regionId;
        entity.hasDocsLock = iFileEntity.hasDocsLock;
        entity.authable = iFileEntity.authable;
        entity.isVirus = iFileEntity.isVirus;
        entity.isGroupFolder = iFileEntity.isGroupFolder;
        entity.groupId = iFileEntity.groupId;
        entity.groupRole = iFileEntity.groupRole;
        entity.dirType = iFileEntity.dirType;
        entity.snapshot = iFileEntity.snapshot;
        return entity;
    }

    /**
     * Full parse of one server entry; compute() runs last, after all inputs it reads are set.
     */
    public static FileEntity fromJson(JSONObject entry) {
        FileEntity entity = new FileEntity();
        entity.accessMode = entry.optInt("access_mode");
        entity.bytes = entry.optLong("bytes");
        entity.creator = entry.optString("creator");
        // An empty cursor makes exists() carry the stored paging state over when this entity is
        // saved.
        entity.cursor = "";
        entity.deliveryCode = entry.optString("delivery_code");
        if (entity.deliveryCode != null && entity.deliveryCode.equalsIgnoreCase("null")) {
            entity.deliveryCode = "";
        }
        entity.hash = entry.optString("hash");
        if (entity.hash != null && entity.hash.equalsIgnoreCase("null")) {
            entity.hash = "";
        }
        entity.hasMoreVersion = entry.optBoolean("has_more_version");
        entity.isDeleted = entry.optBoolean("is_deleted");
        entity.isDir = entry.optBoolean("is_dir");
        entity.isShared = entry.optBoolean("is_shared");
        entity.isShareDir = entry.optBoolean("share_dir");
        entity.modified = entry.optString("modified");
        entity.nsid = entry.optString("nsid");
        entity.path = entry.optString("path");
        entity.rev = entry.optString("rev");
        entity.lock_uid = entry.optInt("lock_uid") + "";
        entity.isTeam = entry.optBoolean("is_team");
        entity.contentSize = entry.optInt("content_size");
        entity.totalSize = entry.optInt("total_size");

        if (StringUtils.isEmpty(entry.optString("neid"))) {
            entity.neid = (long) 0;
        } else {
            entity.neid = Long.parseLong(entry.optString("neid"));
        }
        try {
            // optString gives "" for a missing pid, so parseLong throws and parentneid falls back
            // to 0.
            entity.parentneid = Long.parseLong(entry.optString("pid"));
        } catch (Exception e) {
            entity.parentneid = 0;
        }
        entity.from = entry.optString("from");
        entity.pathType = entry.optString("path_type");
        entity.fullPath = entity.pathType + entity.path;
        if (entity.pathType != null && entity.pathType.equalsIgnoreCase("null")) {
            entity.pathType = "";
        }
        entity.shareToPersonal = entry.optBoolean("share_to_personal");
        entity.prefix_neid = entry.optString("prefix_neid");
        entity.hasDocsLock = entry.optBoolean("has_docs_lock");
        entity.version = entry.optString("rev_index");
        entity.folderDcType = entry.optInt("folder_dc_type");
        entity.accessRestriction = entry.optInt("access_restriction");
        entity.regionId = entry.optInt("region_id");
        entity.authable = entry.optBoolean("authable");
        entity.updator = entry.optString("updator");
        entity.utime = DateFormatUtils.formatDateTime(entry.optLong("utime"));
        entity.filename = entry.optString("filename");
        entity.tags = entry.optString("tags");
        entity.mDeliveryCode = entry.optString("delivery_code");
        entity.mDownloadUrl = entry.optString("download_url");
        entity.mMetadataUrl = entry.optString("metadata_url");
        // The key read for content depends on which getContent variant is dispatched.
        entity.content = getContent(entry);
        // Fills extra fields on this same entity; the public variant leaves it unchanged.
        getPrivateProperty(entity, entry);
        entity.dirType = entry.optInt("dir_type");
        entity.is_bookmark = entry.optBoolean("is_bookmark");
        entity.creatorUid = entry.optInt("creator_uid");
        entity.nameForSearch = entry.optString("title");
        entity.isGroupFolder = entry.optBoolean("is_group");
        entity.groupRole = entry.optInt("group_role");
        entity.groupId = entry.optString("group_id");
        // Each array item must be an object; one that is not is logged and leaves a null at that
        // index.
        JSONArray array = entry.optJSONArray("labels");
        int i = 0;
        if (null != array && array.length() > 0) {
            entity.labels = new String[array.length()];
            for (i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    entity.labels[i] = object.optString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        entity.support_preview = entry.optBoolean("support_preview");
        entity.wps_water_type = entry.optString("water_type");
        entity.support_edit = entry.optBoolean("support_edit");
        entity.wps_preview_type = entry.optString("wps_preview_type");
        entity.is_open_wps_edit = entry.optBoolean("is_open_wps_edit");
        entity.protectionStatus = entry.optString("protection_status");
        // Must stay after all field reads, since it derives parent, name, order and modified from
        // them.
        entity.compute();
        return entity;
    }

    /**
     * Every element must be a JSON object: optJSONObject gives null otherwise, and fromJson would
     * then fail.
     */
    public static List<FileEntity> fromJsonArray(JSONArray files) {
        List<FileEntity> entities = new ArrayList<FileEntity>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject entry = files.optJSONObject(i);
            entities.add(FileEntity.fromJson(entry));
        }
        return entities;
    }

    // Dispatches by name to the flavour-specific getContent* variant
    public static String getContent(JSONObject iJSON) {
        // The result is cast to String, so each getContent variant must return a String.
        return (String) ActivityLauncher.callOnNewInstance(FileEntity.class, "getContent", iJSON);
    }

    /**
     * Reads the "content" key.
     */
    public String getContentpublic(JSONObject iJSON) {
        return iJSON.optString("content");
    }

    /**
     * Reads the "context" key instead of "content".
     */
    public String getContentprivate60(JSONObject iJSON) {
        return iJSON.optString("context");
    }


    // Dispatches by name to the flavour-specific getPrivateProperty* variant
    private static void getPrivateProperty(FileEntity iFileEntity, JSONObject iJSON) {
        ActivityLauncher.callOnNewInstance(FileEntity.class, "getPrivateProperty", iFileEntity, iJSON);
    }

    /**
     * Adds nothing to the entity.
     */
    public void getPrivatePropertypublic(FileEntity iFileEntity, JSONObject iJSON) {
    }

    /**
     * Keeps the whole entry as JSON text in snapshot and reads bookmark_id, which insert() and
     * update() persist.
     */
    public void getPrivatePropertyprivate60(FileEntity iFileEntity, JSONObject iJSON) {
        iFileEntity.snapshot = iJSON.toString();
        iFileEntity.bookmarkId = iJSON.optInt("bookmark_id");
    }

    /**
     * Set only by fromJson from protection_status; null otherwise.
     */
    public String protectionStatus;

    public boolean isProtected() {
        // TextUtils.equals accepts null, so a missing status gives false; only the exact value
        // "online_edit_only" gives true.
        return TextUtils.equals(protectionStatus, "online_edit_only");
    }

    /**
     * A column name plus a direction, rendered by toString() into the ORDER BY text used by the
     * select queries.
     */
    public static class SortOrder {
        private final String column;
        private final boolean ascending;

        /**
         * Private, so code outside this class builds orders with the two-argument constructor.
         */
        private SortOrder(String column) {
            this(column, true);
        }

        public SortOrder(String column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        @Override
        public String toString() {
            // Produces "column ASC" or "column DESC", appended directly to SQL, so column must be
            // a real column name.
            return new StringBuilder().append(column).append(ascending ? " ASC" : " DESC").toString();
        }
    }
}
