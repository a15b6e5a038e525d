/*
 * Stores file and link entries in the local "favorite" SQLite table, which holds both the
 * bookmarked list (collection flag) and the recently browsed list (recentBrowse flag). Entries are
 * built from server JSON, from a FileEntity or from a database row, then persisted through
 * saveOrUpdate(), which calls exists() to choose between insert() and update(). All reads and
 * writes share one static DatabaseManager. Rows are identified differently by recentFileType: link
 * entries by name and uid, file entries by neid and uid, with exists() also matching path and path
 * type. The static upgrade methods add columns and rewrite rows during schema migrations, and each
 * ALTER TABLE fails if its column already exists.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.reflect.MethodInvoker;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.StorageBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * update update : 3; ~ update : 5; delete : 2; ~ delete : 4;
 */
public class Favorite implements Serializable {
    /**
     * Column names shared by the queries, ContentValues and ALTER TABLE statements below. Each
     * string is the stored SQL name, so changing one would no longer match databases already on a
     * device.
     */
    public static final String COLUMN_ACCESS_MODE = "_access_mode";
    public static final String COLUMN_BEING_EDITED = "_being_Edited";
    public static final String COLUMN_BYTES = "_bytes";
    public static final String COLUMN_COLLECTION = "_collection";
    public static final String COLUMN_COMMENT_NUM = "_comment_num";
    public static final String COLUMN_CREATOR_UID = "_creator_uid";
    public static final String COLUMN_CTIME = "_ctime";
    public static final String COLUMN_DELIVERY_CODE = "_delivery_code";
    public static final String COLUMN_DIR_TYPE = "_dir_type";
    /**
     * These two link columns lack the leading underscore the others use. The string is the stored
     * name, so it must stay as written.
     */
    public static final String COLUMN_FAVORITE_LINK_DATE = "column_favorite_link_date";
    public static final String COLUMN_FAVORITE_LINK_PERSION = "column_favorite_link_persion";
    public static final String COLUMN_FOLDER_DC_TYPE = "_folder_dc_type";
    public static final String COLUMN_FROM = "_from";
    public static final String COLUMN_HASH = "_hash";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IS_DELETE = "_is_delete";
    public static final String COLUMN_IS_DIR = "_is_dir";
    public static final String COLUMN_IS_SHARED = "_is_shared";
    public static final String COLUMN_IS_TEAM = "_is_team";
    public static final String COLUMN_LATEST_TIME = "_latest_time";
    public static final String COLUMN_LOCK_UID = "_lock_uid";
    public static final String COLUMN_MODIFIED = "_modified";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_NEID = "_neid";
    public static final String COLUMN_NSID = "_nsid";
    public static final String COLUMN_ONLINE_ID = "_online_id";
    public static final String COLUMN_PATH = "_path";
    public static final String COLUMN_PATH_TYPE = "_path_type";
    public static final String COLUMN_PREFIX_NEID = "_prefix_neid";
    public static final String COLUMN_RECENT_BROWSE = "_recent_browse";
    public static final String COLUMN_RECENT_FILE_TYPE = "_recent_file_type";
    public static final String COLUMN_REV = "_rev";
    public static final String COLUMN_SHARE_TO_PERSONAL = "_share_to_personal";
    public static final String COLUMN_STATE = "_state";
    public static final String COLUMN_TITLE = "_title";
    public static final String COLUMN_TYPE = "_type";
    public static final String COLUMN_UID = "_uid";
    public static final String COLUMN_VERSION = "_version";
    /**
     * The upgradeVersion15 and upgradeVersion17 queries also spell out the table name literally,
     * so a rename must change those too.
     */
    public static final String TABLE_NAME = "favorite";
    /**
     * Their toString() is passed as the orderBy clause: getAll(userId, type) sorts by
     * _latest_time, and getOnlineAll sorts by _ctime.
     */
    public static final FileEntity.SortOrder sSortLatestTimeDESC = new FileEntity.SortOrder(COLUMN_LATEST_TIME, false);
    public static final FileEntity.SortOrder sSortLatestCTimeDESC = new FileEntity.SortOrder(COLUMN_CTIME, false);
    /**
     * STATE_NORMAL is 1. Codes 2 and 3 mark a deleted or updated entry that still shows its flag.
     * updateState() moves them to 4 and 5, and isDeleted() and isUpdated() accept both forms.
     */
    public static final int STATE_DELETED = 2;
    public static final int STATE_DELETED_PRESSED = 4;
    public static final int TYPE_STATE = 1;
    /**
     * Selects which flag column the list queries filter on. The bound value is 1 in both cases, so
     * RECENTBROWSE (0) only picks the column, while a 0 stored in that column means the entry is
     * not in that list.
     */
    public static final int COMMON_LIST_COLLECTION = 1;
    public static final int COMMON_LIST_RECENTBROWSE = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_UPDATED = 3;
    public static final int STATE_UPDATED_PRESSED = 5;
    /**
     * Values of recentFileType. LINK entries are matched by name and uid in exists(), update() and
     * delete(). FILE entries are matched by neid, plus path and path type in exists().
     */
    public static final int RECENT_FILE_TYPE_FILE = 0;
    public static final int RECENT_FILE_TYPE_LINK = 1;
    private static final long serialVersionUID = -5654905494768925912L;
    /**
     * Every instance and static method uses this manager. It is resolved once at class load, so
     * all table access goes through the same manager object.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();
    // accessMode 用来存储文件和目录权限
    public int accessMode = 0;
    public String deliveryCode;
    public String uid = "";
    public String path = "";
    public String name;
    public Boolean isDir = false;
    // lock_uid 为空或 "0" 时为无锁定状态
    public String lock_uid = "0";
    /**
     * Starts at STATE_NORMAL. Only fromCursor, the cursor readers, fromJsonprivate60 without a
     * snapshot, and updateState() change it.
     */
    public int state = STATE_NORMAL;
    public String modified;
    public String rev = "";
    public long bytes = 0;
    public boolean isBeingEdited;//文件编辑中
    public String hash = "";
    /**
     * Stays -1 until it is set from a FileEntity, from JSON (0 when absent) or from a row. It is
     * part of the match key in exists(), update() and delete() for file entries, so an entry built
     * by fromCursor keeps -1.
     */
    public long neid = -1;
    public String pathType = "";
    public Boolean shareToPersonal = true;
    public String from = "";
    public String prefix_neid = "";
    public String version;
    public int collection = 0;//区分是收藏或最近浏览
    /**
     * A value of 1 places the row in the recent-browse list. addRecentToLocalDatabase() sets it,
     * and insert() caps that list at 30.
     */
    public int recentBrowse = 0;
    /**
     * AppUtils formats this from epoch seconds in addRecentToLocalDatabase(). The recent list is
     * sorted on it, and desc() shows it for that list.
     */
    public String latestTime = "";
    public String ctime = "";
    /**
     * The server bookmark id. fromFileEntity treats a value above 0 as bookmarked, and -1 means no
     * id is known.
     */
    public int online_id = -1;
    public String id;
    public String title = "";
    public int type;
    public Boolean isTeam = false;
    public Boolean isShared = false;
    public boolean check = false;
    public int folderDcType;
    public boolean isVirus;
    public boolean isDelete = false;
    /**
     * A nonzero value makes fromJson(JSONArray) drop the entry. This field is never written to the
     * table.
     */
    public int accessRestriction = 0;
    public int creatorUid;
    public int dirType = 0;
    public int commentNum;
    public String nsid = "";
    public int recentFileType = 0;//最近浏览的类型：文件或链接
    public String recentLinkDate = "";
    public String recentLinkPersion = "";
    /**
     * isProtected() only compares this with "online_edit_only". It is set by fromJsonprivate60 or
     * the setter and is not stored in the table.
     */
    public String protectionStatus;
    /**
     * wps 在线编辑和预览相关字段
     */
    public boolean support_preview;
    public String wps_water_type;
    public boolean support_edit;
    public String wps_preview_type;
    public boolean is_open_wps_edit;

    /**
     * Marks the entry as browsed now and persists it. The timestamp is the current time in whole
     * seconds, turned into text by AppUtils.formatDateString. When no matching row exists,
     * insert() first evicts the oldest of 30 recent entries.
     */
    public static void addRecentToLocalDatabase(Favorite favorite) {
        favorite.recentBrowse = COMMON_LIST_RECENTBROWSE + 1;//recentBrowse为1
        favorite.latestTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
        favorite.saveOrUpdate();
    }

    public Favorite() {

    }

    /**
     * Copies every row of collection_info from the legacy collection.db into the favorite table.
     * fromCursor leaves neid at -1 and pathType empty, so saveOrUpdate() checks existence by path,
     * an empty path type, neid -1 and uid. Writes go through the shared mDBManager rather than a
     * passed-in database.
     */
    public static void upgradeVersion12(Context context) {
        //版本12升级时需要把旧数据库 collection.db 中的数据迁移到当前表
        SQLiteOpenHelper helper = new CollectionDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null database ends the migration with nothing copied.
        if (db == null) return;
        Cursor cursor = db.rawQuery("SELECT * FROM collection_info", new String[]{});
        // moveToFirst() is false on an empty result, so an empty legacy table copies nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Favorite favorite = fromCursor(cursor);
                favorite.saveOrUpdate();
            } while (cursor.moveToNext());
        }

        // Closes the legacy database opened above; the favorite table is not affected by this.
        helper.close();

    }

    public static void upgradeVersion15(SQLiteDatabase db) {
        //版本15需要重新写入_delivery_code为"null"的记录
        // Runs inside onUpgrade, so it takes the database being upgraded: opening it again
        // through mDBManager throws. Only the delivery code of the row (by _id) becomes "" (no
        // link); the version 15 table has none of the later columns update() writes.
        Cursor cursor = db.rawQuery("SELECT * FROM favorite WHERE _delivery_code=?", new String[]{"null"});
        // Matches only the literal text "null", compared case-sensitively by SQLite's = operator.
        // Rows holding SQL NULL are not selected.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // fromCursor15 reads only the columns present at version 15; only favorite.id is
                // used here.
                Favorite favorite = fromCursor15(cursor);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_DELIVERY_CODE, "");
                db.update(TABLE_NAME, cv, COLUMN_ID + "=?", new String[]{favorite.id});
            } while (cursor.moveToNext());
        }

    }

    public static void upgradeVersion17() {
        //版本17需要把_lock_uid字段为空串或"null"的记录改为"0"
        Cursor cursor = mDBManager.getDatabase().rawQuery("SELECT * FROM favorite WHERE _lock_uid=? OR _lock_uid=?", new String[]{"", "null"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Only the lock uid of the row (by _id) is set to "0"; update() would match on the
                // neid, which fromCursor15 does not read, and reset the columns it skips.
                Favorite favorite = fromCursor15(cursor);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_LOCK_UID, "0");
                mDBManager.update(TABLE_NAME, cv, COLUMN_ID + "=?", new String[]{favorite.id});
            } while (cursor.moveToNext());
        }
    }

    public static void upgradeVersionTo17(SQLiteDatabase db) {
        // Rows that already exist get NULL in the new column.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LOCK_UID
                + " Text");
    }

    public static void upgradeVersionTo18(SQLiteDatabase db) {
        // Adds four columns in one step. If one ALTER fails, the later ones do not run. _from is
        // declared Integer while the field is a String; under SQLite's integer affinity,
        // non-numeric text is still stored as text.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NEID
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PATH_TYPE
                + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_TO_PERSONAL
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FROM
                + " Integer");
    }

    public static void upgradeVersionTo20(SQLiteDatabase db) {
        // Stored as Text, matching the String field prefix_neid.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PREFIX_NEID
                + " Text");
    }

    public static void upgradeVersionTo24(SQLiteDatabase db) {
        // Adds the collection and recent-browse flags plus the recent timestamp. Rows that existed
        // before this step hold NULL in all three, so they match neither list query, which
        // compares to 1.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COLLECTION
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_RECENT_BROWSE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LATEST_TIME
                + " Text");
    }

    public static void upgradeVersionTo28(SQLiteDatabase db) {
        // Adds the bookmark fields used by the collection list: ctime (the sort key of
        // getOnlineAll), the server id, title, type and the shared and team flags.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CTIME
                + " Text");

        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ONLINE_ID
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TITLE
                + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TYPE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_SHARED
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_TEAM
                + " Integer");
    }

    public static void upgradeVersionTo29(SQLiteDatabase db) {
        // Holds the revision index taken from the JSON field rev_index.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_VERSION
                + " Text");
    }

    public static void upgradeVersionTo31(SQLiteDatabase db) {
        // Read by select() and written by insert() and update() as folderDcType.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FOLDER_DC_TYPE
                + " Integer");
    }

    public static void upgradeVersionTo31private(SQLiteDatabase db) {
        // select(), insert() and update() neither read nor write these two columns, so they stay
        // NULL.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CREATOR_UID
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMMENT_NUM
                + " Integer");
    }

    public static void upgradeVersionTo32private(SQLiteDatabase db) {
        // insert(), update() and select() never touch _being_Edited. _dir_type is read by select()
        // and written by insert() and update().
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DIR_TYPE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BEING_EDITED
                + " Integer");
    }

    public static void upgradeVersionTo33(SQLiteDatabase db) {
        // Holds the isDelete flag, stored as an integer and read back with any nonzero value as
        // true.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_DELETE
                + " Integer");
    }

    public static void upgradeVersionTo33private(SQLiteDatabase db) {
        // insert() and update() do not write this column. The in-memory nsid comes only from JSON
        // or a FileEntity.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NSID
                + " Text");
    }

    public static void upgradeVersionTo35(SQLiteDatabase db) {
        // recentFileType decides between link and file matching. The two link columns store
        // recentLinkDate and recentLinkPersion.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_RECENT_FILE_TYPE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FAVORITE_LINK_DATE
                + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FAVORITE_LINK_PERSION
                + " Text");
    }


    public static void upgradeVersionTo40private60(SQLiteDatabase db) {
        // Adds five columns that upgradeVersionTo31, upgradeVersionTo33 and upgradeVersionTo35
        // also add. SQLite refuses a duplicate column, so a given database takes either this step
        // or those, not both.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FAVORITE_LINK_PERSION
                + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FAVORITE_LINK_DATE
                + " Text");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_DELETE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FOLDER_DC_TYPE
                + " Integer");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_RECENT_FILE_TYPE
                + " Integer");
    }


    /**
     * Maps one row of the legacy collection_info table, whose columns use the old names. neid,
     * pathType, recentFileType and the list flags keep their defaults.
     */
    private static Favorite fromCursor(Cursor cursor) {
        Favorite favorite = new Favorite();

        favorite.path = cursor.getString(cursor.getColumnIndex("mPath"));
        favorite.name = cursor.getString(cursor.getColumnIndex("mName"));
        int dir = cursor.getInt(cursor.getColumnIndex("mIsDir"));
        favorite.isDir = dir == 0 ? false : true;
        favorite.bytes = cursor.getLong(cursor.getColumnIndex("mBytesSize"));
        String deliveryCode = cursor.getString(cursor.getColumnIndex("delivery_code"));
        // An empty, null or "null" delivery code in any letter case becomes "", so hasLink() reads
        // it as no link.
        favorite.deliveryCode = TextUtils.isEmpty(deliveryCode) || deliveryCode.equalsIgnoreCase("null") ? "" : deliveryCode;
        favorite.uid = cursor.getString(cursor.getColumnIndex("userId"));
        favorite.modified = cursor.getString(cursor.getColumnIndex("mModifyTime"));
        favorite.hash = cursor.getString(cursor.getColumnIndex("hash"));
        favorite.rev = cursor.getString(cursor.getColumnIndex("rev"));
        favorite.accessMode = cursor.getInt(cursor.getColumnIndex("access_mode"));

        // Deletion takes precedence over update. A row with isDelete 1 and mHasUpdate 1 becomes
        // STATE_DELETED (2), mHasUpdate 1 alone gives 3, and anything else gives 1.
        int isUpdate = cursor.getInt(cursor.getColumnIndex("mHasUpdate"));
        int delete = cursor.getInt(cursor.getColumnIndex("isDelete"));
        if (delete == 1) {
            favorite.state = STATE_DELETED;
        } else if (isUpdate == 1) {
            favorite.state = STATE_UPDATED;
        } else {
            favorite.state = STATE_NORMAL;
        }
        return favorite;
    }

    /**
     * Reads only id, name, path, rev, bytes, hash, access mode, uid, delivery code, dir flag,
     * modified and state (the columns of the version 15 table). Every other field keeps its
     * declaration default.
     */
    private static Favorite fromCursor15(Cursor cursor) {
        Favorite favorite = new Favorite();

        // id is read as text so it can be bound directly into the _id=? selections of the upgrade
        // methods.
        favorite.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        favorite.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        favorite.path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
        favorite.rev = cursor.getString(cursor.getColumnIndex(COLUMN_REV));
        favorite.bytes = cursor.getLong(cursor.getColumnIndex(COLUMN_BYTES));
        favorite.hash = cursor.getString(cursor.getColumnIndex(COLUMN_HASH));
        favorite.accessMode = cursor.getInt(cursor.getColumnIndex(COLUMN_ACCESS_MODE));
        favorite.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
        favorite.deliveryCode = cursor.getString(cursor.getColumnIndex(COLUMN_DELIVERY_CODE));
        int dir = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DIR));
        favorite.isDir = dir == 0 ? false : true;
        favorite.modified = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED));
        favorite.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));

        return favorite;
    }


    /**
     * Builds an entry from a browsed file. uid comes from ContextBase.userId, not from the entity.
     */
    public static Favorite fromFileEntity(FileEntity fileEntity) {
        Favorite favorite = new Favorite();

        favorite.setPath(fileEntity.path);
        favorite.setBytes(fileEntity.bytes);
        favorite.setDeliveryCode(fileEntity.deliveryCode);
        favorite.setAccessMode(fileEntity.accessMode);
        favorite.setHash(fileEntity.hash);
        favorite.setModified(fileEntity.modified);
        favorite.setName(fileEntity.name);
        favorite.setRev(fileEntity.rev);
        favorite.setLockUid(fileEntity.lock_uid);
        favorite.setUid(ContextBase.userId);
        favorite.setIsDir(fileEntity.isDir);
        favorite.neid = fileEntity.neid;
        favorite.pathType = fileEntity.pathType;
        favorite.from = fileEntity.from;
        favorite.shareToPersonal = fileEntity.shareToPersonal;
        favorite.isShared = fileEntity.isShared;
        favorite.isTeam = fileEntity.isTeam;
        favorite.prefix_neid = fileEntity.prefix_neid;
        favorite.version = fileEntity.version;
        favorite.folderDcType = fileEntity.folderDcType;
        favorite.online_id = fileEntity.bookmarkId;
        // Example: a bookmarkId of 57 gives collection 1, while 0 or -1 gives 0. recentBrowse
        // stays 0, so the entry joins the recent list only once it is flagged.
        favorite.collection = favorite.online_id > 0 ? 1 : 0;
        favorite.isVirus = fileEntity.isVirus;
        favorite.creatorUid = fileEntity.creatorUid;
        favorite.commentNum = fileEntity.commentNum;
        favorite.dirType = fileEntity.dirType;
        favorite.nsid = fileEntity.nsid;
        return favorite;
    }

    public static Favorite fromJson(JSONObject jsonObject) {
        // 按名称分派到当前版本对应的 fromJson 实现
        return (Favorite) MethodInvoker.invoke(Favorite.class, "fromJson", jsonObject);
    }

    /**
     * Parses each element and keeps only entries whose accessRestriction is 0. Example: three
     * elements with restrictions 0, 1 and 0 yield a list of two.
     */
    public static List<Favorite> fromJson(JSONArray array) {
        List<Favorite> favorites = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                Favorite f = fromJson((JSONObject) array.get(i));
                if (f != null && f.accessRestriction == 0) {
                    favorites.add(f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return favorites;
    }

    public static Favorite fromRecentJson(JSONObject jsonObject) {
        // Recent entries use the same parser, so they also get collection 1 and uid from
        // ContextBase.userId.
        return fromJsonpublic(jsonObject);
    }

    /**
     * Parses the bookmark shape in which all file fields sit at the top level. uid is taken from
     * ContextBase.userId, not from the JSON.
     */
    public static Favorite fromJsonpublic(JSONObject jsonObject) {
        Favorite favorite = new Favorite();
        favorite.uid = ContextBase.userId;
        favorite.accessMode = jsonObject.optInt("access_mode");
        favorite.ctime = jsonObject.optString("bookmark_createtime");
        favorite.online_id = jsonObject.optInt("bookmark_id");
        // A missing or empty neid becomes 0. Any other text goes through Long.parseLong, so a
        // non-numeric value throws NumberFormatException out of this method.
        if (StringUtils.isEmpty(jsonObject.optString("neid"))){
            favorite.neid = 0;
        } else {
            favorite.neid = Long.parseLong(jsonObject.optString("neid"));
        }
        // A missing or empty nsid is stored as "0".
        if (StringUtils.isEmpty(jsonObject.optString("nsid"))) {
            favorite.nsid = "0";
        } else {
            favorite.nsid = jsonObject.optString("nsid");
        }
        favorite.bytes = jsonObject.optLong("bytes");
        favorite.deliveryCode = jsonObject.optString("delivery_code");
        // The literal string "null" in any case becomes "" for delivery code, hash and path type,
        // so hasLink() and later checks see no value.
        if (null != favorite.deliveryCode && favorite.deliveryCode.equalsIgnoreCase("null"))
            favorite.deliveryCode = "";
        favorite.hash = jsonObject.optString("hash");
        if (null != favorite.hash && favorite.hash.equalsIgnoreCase("null"))
            favorite.hash = "";

        favorite.isDir = jsonObject.optBoolean("is_dir");
        // 时间格式化
        String modifiedTime = jsonObject.optString("modified");
        // The two FileEntity patterns are tried in turn. On a match the result is group 1, a space
        // and group 2; otherwise the raw text is kept. An empty value stays "".
        if (!TextUtils.isEmpty(modifiedTime)) {
            Matcher m = FileEntity.sTimePattern.matcher(modifiedTime);
            if (m.matches()) {
                modifiedTime = m.group(1) + " " + m.group(2);
            } else {
                m = FileEntity.sTimePattern1.matcher(modifiedTime);
                if (m.matches()) {
                    modifiedTime = m.group(1) + " " + m.group(2);
                }
            }
        } else {
            modifiedTime = "";
        }
        favorite.modified = modifiedTime;
        favorite.path = jsonObject.optString("path");
        favorite.rev = jsonObject.optString("rev");
        // optInt gives 0 when lock_uid is missing, so the string becomes "0", the unlocked value
        // for isLocked().
        favorite.lock_uid = jsonObject.optInt("lock_uid") + "";
        favorite.from = jsonObject.optString("from");
        favorite.pathType = jsonObject.optString("path_type");
        if (null != favorite.pathType && favorite.pathType.equalsIgnoreCase("null"))
            favorite.pathType = "";
        favorite.prefix_neid = jsonObject.optString("prefix_neid");
        // The name is the text after the last '/': "/docs/a.txt" gives "a.txt". A path with no
        // slash gives lastIndexOf -1, so substring(0) keeps the whole path.
        favorite.name = favorite.path.substring(
                favorite.path.lastIndexOf('/') + 1);
        favorite.collection = COMMON_LIST_COLLECTION;
        favorite.isShared = jsonObject.optBoolean("is_shared");
        favorite.isTeam = jsonObject.optBoolean("is_team");
        favorite.version = jsonObject.optString("rev_index");
        favorite.isDelete = jsonObject.optBoolean("is_deleted");
        favorite.accessRestriction = jsonObject.optInt("access_restriction");
        favorite.folderDcType = jsonObject.optInt("folder_dc_type");
        favorite.isVirus = jsonObject.optBoolean("isvirus");
        favorite.support_preview = jsonObject.optBoolean("support_preview");
        favorite.wps_water_type = jsonObject.optString("water_type");
        favorite.support_edit = jsonObject.optBoolean("support_edit");
        favorite.wps_preview_type = jsonObject.optString("wps_preview_type");
        favorite.is_open_wps_edit = jsonObject.optBoolean("is_open_wps_edit");
        return favorite;
    }

    /**
     * Parses the other server shape: id, ctime, title, type and uid at the top level, with file
     * details nested under "snapshot". The title also serves as the path, and uid comes from the
     * JSON rather than ContextBase.
     */
    public static Favorite fromJsonprivate60(JSONObject jsonObject) {
        Favorite favorite = new Favorite();
        favorite.ctime = jsonObject.optString("ctime");
        favorite.online_id = jsonObject.optInt("id");
        if (StringUtils.isEmpty(jsonObject.optString("neid"))) {
            favorite.neid = 0;
        } else {
            favorite.neid = Long.parseLong(jsonObject.optString("neid"));
        }
        favorite.title = jsonObject.optString("title");
        favorite.type = jsonObject.optInt("type");
        favorite.uid = jsonObject.optString("uid");
        favorite.path = jsonObject.optString("title");

        favorite.name = favorite.path.substring(
                favorite.path.lastIndexOf('/') + 1);
        // Without a snapshot, the entry is set to STATE_DELETED and keeps the default file fields.
        // In that case collection also stays 0.
        JSONObject snapObject = jsonObject.optJSONObject("snapshot");
        if (snapObject != null) {
            // is_deleted and protection_status are read from the outer object even inside this
            // branch, so they are set only when a snapshot exists.
            favorite.isDelete = jsonObject.optBoolean("is_deleted");
            favorite.accessMode = snapObject.optInt("access_mode");
            favorite.bytes = snapObject.optLong("bytes");
            favorite.deliveryCode = snapObject.optString("delivery_code");
            if (null != favorite.deliveryCode && favorite.deliveryCode.equalsIgnoreCase("null"))
                favorite.deliveryCode = "";
            favorite.hash = snapObject.optString("hash");
            if (null != favorite.hash && favorite.hash.equalsIgnoreCase("null"))
                favorite.hash = "";

            favorite.isDir = snapObject.optBoolean("is_dir");
            // 时间格式化
            String modifiedTime = snapObject.optString("modified");
            if (!TextUtils.isEmpty(modifiedTime)) {
                Matcher m = FileEntity.sTimePattern.matcher(modifiedTime);
                if (m.matches()) {
                    modifiedTime = m.group(1) + " " + m.group(2);
                } else {
                    m = FileEntity.sTimePattern1.matcher(modifiedTime);
                    if (m.matches()) {
                        modifiedTime = m.group(1) + " " + m.group(2);
                    }
                }
            } else {
                modifiedTime = "";
            }
            favorite.modified = modifiedTime;
            favorite.rev = snapObject.optString("rev");
            favorite.lock_uid = snapObject.optInt("lock_uid") + "";
            favorite.from = snapObject.optString("from");
            favorite.pathType = snapObject.optString("path_type");
            if (null != favorite.pathType && favorite.pathType.equalsIgnoreCase("null"))
                favorite.pathType = "";
            favorite.prefix_neid = snapObject.optString("prefix_neid");
            favorite.collection = COMMON_LIST_COLLECTION;
            favorite.isShared = snapObject.optBoolean("is_shared");
            favorite.isTeam = snapObject.optBoolean("is_team");
            favorite.version = snapObject.optString("rev_index");
            // nsid is copied as given, without the "0" default that fromJsonpublic applies.
            favorite.nsid = snapObject.optString("nsid");
            favorite.creatorUid = snapObject.optInt("creator_uid");
            favorite.dirType = snapObject.optInt("dir_type");
            favorite.protectionStatus = jsonObject.optString("protection_status");

        } else {
            favorite.state = STATE_DELETED;
        }
        // The WPS preview and edit fields are read from the outer object in both branches.
        favorite.support_preview = jsonObject.optBoolean("support_preview");
        favorite.wps_water_type = jsonObject.optString("water_type");
        favorite.support_edit = jsonObject.optBoolean("support_edit");
        favorite.wps_preview_type = jsonObject.optString("wps_preview_type");
        favorite.is_open_wps_edit = jsonObject.optBoolean("is_open_wps_edit");
        return favorite;
    }


    /**
     * Returns every row for the user in database order, whatever list flag it carries. This is the
     * same query as select(String).
     */
    public static List<Favorite> getAll(String userId) {
        String selections = COLUMN_UID + "=?";
        String[] selectionArgs = new String[]{userId};
        return select(selections, selectionArgs, null, null, null, null);
    }

    public static List<Favorite> getOnlineAll(String userId, int commonListType) {
        // Any type other than COMMON_LIST_COLLECTION selects the recent-browse column. The bound
        // value is "1" either way: type 0 yields "_uid=? AND _recent_browse=?" with args {userId,
        // "1"}.
        String commonListTypeStr = commonListType == COMMON_LIST_COLLECTION ? COLUMN_COLLECTION : COLUMN_RECENT_BROWSE;
        String selections = COLUMN_UID + "=? AND " + commonListTypeStr + "=?";
        String[] selectionArgs = new String[]{userId, Integer.toString(COMMON_LIST_COLLECTION)};
        // Orders by bookmark creation time, unlike getAll(String, int), which orders by latest
        // browse time.
        return select(selections, selectionArgs, null, null, sSortLatestCTimeDESC.toString(), null);
    }

    /**
     * Runs the same query as getAll(String).
     */
    public static List<Favorite> select(String userId) {
        String selections = COLUMN_UID + "=?";
        String[] selectionArgs = new String[]{userId};
        return select(selections, selectionArgs, null, null, null, null);
    }

    /**
     * 最近浏览
     * collectionOrRecent为0时是最近浏览，为1是收藏
     */

    public static List<Favorite> getAll(String userId, int collectionOrRecent) {
        // Uses the same column choice as getOnlineAll. insert() calls this with
        // COMMON_LIST_RECENTBROWSE and takes the last element as the oldest in the latest-time
        // order.
        String collectionOrRecentStr = collectionOrRecent == COMMON_LIST_COLLECTION ? COLUMN_COLLECTION : COLUMN_RECENT_BROWSE;
        String selections = COLUMN_UID + "=? AND " + collectionOrRecentStr + "=?";
        String[] selectionArgs = new String[]{userId, Integer.toString(COMMON_LIST_COLLECTION)};
        return select(selections, selectionArgs, null, null, sSortLatestTimeDESC.toString(), null);
    }

    /**
     * Returns the first match or null. Link entries are identified by name plus uid, as exists()
     * uses them.
     */
    public static Favorite select(String name, String uid) {
        String selections = COLUMN_NAME + "=? AND " + COLUMN_UID + "=?";
        String[] selectionArgs = new String[]{name, uid};

        List<Favorite> list = select(selections, selectionArgs, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Uses the same match as the four-argument overload below, but across all users.
     */
    public static Favorite select(String path, String pathType, long neid) {
        String selections = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID + "=?";
        String[] selectionArgs = new String[]{path, pathType, Long.toString(neid)};

        List<Favorite> list = select(selections, selectionArgs, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public static Favorite select(String path, String pathType, long neid, String uid) {
        String selections = COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID
                + "=? AND " + COLUMN_UID + "=?";
        String[] selectionArgs = new String[]{path, pathType, Long.toString(neid), uid};

        List<Favorite> list = select(selections, selectionArgs, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Matches by neid within the user; when several rows match, the first is returned.
     */
    public static Favorite select(long neid, String uid) {
        String selections = COLUMN_NEID + "=? AND " + COLUMN_UID + "=?";
        String[] selectionArgs = new String[]{Long.toString(neid), uid};

        List<Favorite> list = select(selections, selectionArgs, null, null, null, null);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Runs the query through mDBManager and maps each row. id, nsid, creatorUid, commentNum,
     * isBeingEdited, isVirus, protectionStatus and the WPS fields are not read and keep their
     * defaults.
     */
    public static List<Favorite> select(String selections, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

        Cursor cursor = mDBManager.query(TABLE_NAME, null, selections, selectionArgs, groupBy, having, orderBy, limit);
        List<Favorite> list = new ArrayList<Favorite>();

        // getColumnIndex returns -1 for a missing column, so this mapping depends on the table
        // carrying every column named below, that is, on the upgrade steps having run.
        while (cursor.moveToNext()) {
            Favorite favorite = new Favorite();

            favorite.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            favorite.path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
            favorite.rev = cursor.getString(cursor.getColumnIndex(COLUMN_REV));
            favorite.bytes = cursor.getLong(cursor.getColumnIndex(COLUMN_BYTES));
            favorite.hash = cursor.getString(cursor.getColumnIndex(COLUMN_HASH));
            favorite.accessMode = cursor.getInt(cursor
                    .getColumnIndex(COLUMN_ACCESS_MODE));
            favorite.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
            favorite.deliveryCode = cursor.getString(cursor
                    .getColumnIndex(COLUMN_DELIVERY_CODE));
            int dir = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DIR));
            // Integer flags map to booleans, with any nonzero value read as true.
            favorite.isDir = dir == 0 ? false : true;
            favorite.lock_uid = cursor.getString(cursor.getColumnIndex(COLUMN_LOCK_UID));
            favorite.modified = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED));
            favorite.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
            favorite.neid = cursor.getLong(cursor.getColumnIndex(COLUMN_NEID));
            favorite.pathType = cursor.getString(cursor.getColumnIndex(COLUMN_PATH_TYPE));
            int shareToPersonal = cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_TO_PERSONAL));
            favorite.shareToPersonal = shareToPersonal == 0 ? false : true;
            favorite.from = cursor.getString(cursor.getColumnIndex(COLUMN_FROM));
            favorite.prefix_neid = cursor.getString(cursor.getColumnIndex(COLUMN_PREFIX_NEID));

            favorite.collection = cursor.getInt(cursor.getColumnIndex(COLUMN_COLLECTION));
            favorite.recentBrowse = cursor.getInt(cursor.getColumnIndex(COLUMN_RECENT_BROWSE));
            favorite.latestTime = cursor.getString(cursor.getColumnIndex(COLUMN_LATEST_TIME));
            favorite.ctime = cursor.getString(cursor.getColumnIndex(COLUMN_CTIME));
            favorite.online_id = cursor.getInt(cursor.getColumnIndex(COLUMN_ONLINE_ID));
            favorite.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
            favorite.recentLinkDate = cursor.getString(cursor.getColumnIndex(COLUMN_FAVORITE_LINK_DATE));
            favorite.recentLinkPersion = cursor.getString(cursor.getColumnIndex(COLUMN_FAVORITE_LINK_PERSION));

            favorite.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            int isTeam = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TEAM));
            favorite.isTeam = isTeam == 0 ? false : true;
            int isDelete = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETE));
            favorite.isDelete = isDelete == 0 ? false : true;
            int isShared = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHARED));
            favorite.isShared = isShared == 0 ? false : true;
            favorite.version = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION));
            favorite.folderDcType = cursor.getInt(cursor.getColumnIndex(COLUMN_FOLDER_DC_TYPE));
            favorite.recentFileType = cursor.getInt(cursor.getColumnIndex(COLUMN_RECENT_FILE_TYPE));
            favorite.dirType = cursor.getInt(cursor.getColumnIndex(COLUMN_DIR_TYPE));

            list.add(favorite);

        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();

        return list;
    }

    /**
     * 是否有下载和打开权限
     */
    public boolean canPreview() {
        return PrivilegeFlags.isPreview(this.accessMode);
    }

    /**
     * 是否有下载权限
     */
    public boolean canDownload() {
        return PrivilegeFlags.isDownload(this.accessMode);
    }

    /**
     * Folders need only the link flag; files also need a preview or download right. Example: a
     * file with the link flag but neither right gives false.
     */
    public boolean canDownLink() {
        boolean isEnabled = false;

        if (isDir) {
            isEnabled = PrivilegeFlags.isLinkEnabled(this.accessMode);
        } else {
            isEnabled = PrivilegeFlags.isLinkEnabled(this.accessMode) && (canPreview() || canDownload());
        }

        return isEnabled;
    }

    public boolean canUpLink() {
        // Only folders can get an upload link; for a file this is always false.
        return PrivilegeFlags.isShareEnabled(this.accessMode) && isDir;
    }

    public boolean canUpload() {
        return PrivilegeFlags.isUpload(this.accessMode);
    }

    public boolean isEdit() {
        boolean isEdit;
        // Equivalent to (canUpload() || canUpLink()) && (canDownload() || canDownLink()), meaning
        // some write right paired with some read right.
        if (
                (canUpload() && canDownload())
                        || (canUpload() && canDownLink())
                        || (canUpLink() && canDownload())
                        || (canUpLink() && canDownLink())
                ) {
            isEdit = true;
        } else {
            isEdit = false;
        }
        return isEdit;
    }
    /**
     * 是否有创建目录权限
     */
    public boolean canCreateDir() {
        return PrivilegeFlags.isCreate(this.accessMode);
    }

    /**
     * Builds the subtitle text for list rows. For the collection list, a ctime in the form
     * YYYY-MM-DDThh:mm:ss+hhmm becomes YYYY-MM-DD hh:mm, and other forms pass through unchanged.
     * Folders show only that text, while files append two spaces and the formatted size. Any other
     * list type uses latestTime plus the size, folders included. ctime must be non-null for the
     * collection list.
     */
    public String desc(int commonListType) {
        String displayStrSize = StorageBase.formatSize(bytes);
        String desc;
        if (commonListType == COMMON_LIST_COLLECTION) {
            desc = ctime.replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}):\\d{2}\\+\\d{2}\\d{2}", "$1 $2");
            if (isDir) {
                return desc;
            }
        } else {
            desc = latestTime;
        }
        return desc + "  " + displayStrSize;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsDir() {
        return isDir;
    }

    public void setIsDir(Boolean isDir) {
        this.isDir = isDir;
    }

    public String getLockUid() {
        return lock_uid;
    }

    public void setLockUid(String lockUid) {
        this.lock_uid = lockUid;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isProtected() {
        // TextUtils.equals accepts null, so a missing status reads as unprotected.
        return TextUtils.equals(protectionStatus, "online_edit_only");
    }

    public void setProtectionStatus(String protectionStatus) {
        this.protectionStatus = protectionStatus;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean hasLink() {
        // null and "" both count as no link. The JSON parsers and fromCursor turn the text "null"
        // into "", so it counts as no link too.
        return !TextUtils.isEmpty(deliveryCode);
    }

    public void insert() {
        // Writes every column except _id, _being_Edited, _creator_uid, _comment_num and _nsid.
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_PATH, path);
        cv.put(COLUMN_REV, rev);
        cv.put(COLUMN_BYTES, bytes);
        cv.put(COLUMN_HASH, hash);
        cv.put(COLUMN_ACCESS_MODE, accessMode);
        cv.put(COLUMN_UID, uid);
        cv.put(COLUMN_DELIVERY_CODE, deliveryCode);
        cv.put(COLUMN_IS_DIR, isDir);
        cv.put(COLUMN_LOCK_UID, lock_uid);
        cv.put(COLUMN_MODIFIED, modified);
        cv.put(COLUMN_STATE, state);
        cv.put(COLUMN_NEID, neid);
        cv.put(COLUMN_PATH_TYPE, pathType);
        cv.put(COLUMN_SHARE_TO_PERSONAL, shareToPersonal);
        cv.put(COLUMN_FROM, from);
        cv.put(COLUMN_PREFIX_NEID, prefix_neid);

        cv.put(COLUMN_COLLECTION, collection);
        cv.put(COLUMN_RECENT_BROWSE, recentBrowse);
        cv.put(COLUMN_CTIME, ctime);
        cv.put(COLUMN_ONLINE_ID, online_id);
        cv.put(COLUMN_TITLE, title);
        cv.put(COLUMN_TYPE, type);

        // 最近浏览满 30 条时，把最旧的一条移出最近浏览
        if (recentBrowse == 1) {
            // The count uses ContextBase.userId, not this entry's uid. Eviction happens only at
            // exactly 30 and before this row is inserted: with 30 entries, the last by latest time
            // loses its flag, and the new row brings the count back to 30.
            List<Favorite> list = getAll(ContextBase.userId, COMMON_LIST_RECENTBROWSE);
            if (list.size() == 30) {
                Favorite favorite = list.get(list.size() - 1);
                favorite.recentBrowse = COMMON_LIST_RECENTBROWSE;
                favorite.update();
            }
        }
        cv.put(COLUMN_LATEST_TIME, latestTime);
        cv.put(COLUMN_IS_SHARED, isShared);
        cv.put(COLUMN_IS_TEAM, isTeam);
        cv.put(COLUMN_IS_DELETE, isDelete);
        cv.put(COLUMN_VERSION, version);
        cv.put(COLUMN_FOLDER_DC_TYPE, folderDcType);
        cv.put(COLUMN_RECENT_FILE_TYPE, recentFileType);
        cv.put(COLUMN_FAVORITE_LINK_DATE, recentLinkDate);
        cv.put(COLUMN_FAVORITE_LINK_PERSION, recentLinkPersion);
        cv.put(COLUMN_DIR_TYPE, dirType);
        // A -1 result is taken as a failed insert and retried as update() on the same match key.
        long retId = mDBManager.insert(TABLE_NAME, cv);
        if (retId == -1) {
            update();
        }
    }

    /**
     * Removes every row matching the key, not just one: link entries by name and uid, others by
     * neid and uid.
     */
    public void delete() {
        if (recentFileType == RECENT_FILE_TYPE_LINK) {
            String selections = COLUMN_NAME + "=? AND " + COLUMN_UID + "=?";
            String[] selectionArgs = new String[]{name, uid};
            mDBManager.delete(TABLE_NAME, selections, selectionArgs);
        } else {
            String selections = COLUMN_NEID + "=? AND " + COLUMN_UID + "=?";
            String[] selectionArgs = new String[]{Long.toString(neid), uid};
            mDBManager.delete(TABLE_NAME, selections, selectionArgs);
        }
    }

    /**
     * Overwrites the matched rows with the in-memory fields. path and uid are not written, so each
     * row keeps its stored path and owner.
     */
    public void update() {
        ContentValues cv;
        String selections;
        String[] selectionArgs;
        cv = new ContentValues();
        // Link rows are matched by name, so their name is not rewritten. Other rows are matched by
        // neid, and their name is rewritten.
        if (recentFileType == RECENT_FILE_TYPE_LINK) {
            selections = COLUMN_NAME + "=? AND " + COLUMN_UID + "=?";
            selectionArgs = new String[]{name, uid};
            cv.put(COLUMN_NEID, neid);
        } else {
            selections = COLUMN_NEID + "=? AND " + COLUMN_UID + "=?";
            selectionArgs = new String[]{Long.toString(neid), uid};
            cv.put(COLUMN_NAME, name);
        }
        cv.put(COLUMN_REV, rev);
        cv.put(COLUMN_BYTES, bytes);
        cv.put(COLUMN_HASH, hash);
        cv.put(COLUMN_ACCESS_MODE, accessMode);
        cv.put(COLUMN_DELIVERY_CODE, deliveryCode);
        cv.put(COLUMN_IS_DIR, isDir);
        cv.put(COLUMN_LOCK_UID, lock_uid);
        cv.put(COLUMN_MODIFIED, modified);
        cv.put(COLUMN_STATE, state);
        // Repeats the neid put from the link branch; ContentValues keeps the last value per key,
        // and both values are the same.
        cv.put(COLUMN_NEID, neid);
        cv.put(COLUMN_PATH_TYPE, pathType);
        cv.put(COLUMN_SHARE_TO_PERSONAL, shareToPersonal);
        cv.put(COLUMN_FROM, from);
        cv.put(COLUMN_PREFIX_NEID, prefix_neid);

        cv.put(COLUMN_COLLECTION, collection);
        cv.put(COLUMN_RECENT_BROWSE, recentBrowse);
        cv.put(COLUMN_LATEST_TIME, latestTime);

        cv.put(COLUMN_CTIME, ctime);
        cv.put(COLUMN_ONLINE_ID, online_id);
        cv.put(COLUMN_TITLE, title);
        cv.put(COLUMN_TYPE, type);

        cv.put(COLUMN_IS_SHARED, isShared);
        cv.put(COLUMN_IS_TEAM, isTeam);
        cv.put(COLUMN_IS_DELETE, isDelete);
        cv.put(COLUMN_VERSION, version);
        cv.put(COLUMN_FOLDER_DC_TYPE, folderDcType);
        cv.put(COLUMN_RECENT_FILE_TYPE, recentFileType);
        cv.put(COLUMN_FAVORITE_LINK_DATE, recentLinkDate);
        cv.put(COLUMN_FAVORITE_LINK_PERSION, recentLinkPersion);
        cv.put(COLUMN_DIR_TYPE, dirType);
        // This matches on neid and uid only, while exists() also requires path and path type to
        // match.
        mDBManager.update(TABLE_NAME, cv, selections, selectionArgs);
    }

    /**
     * Changes memory only: 2 becomes 4 and 3 becomes 5, and other states stay as they are. Call
     * update() to store the change. Once pressed, isShowFlag() turns false while isDeleted() and
     * isUpdated() stay true.
     */
    public void updateState() {
        if (this.state == STATE_DELETED) {
            this.state = STATE_DELETED_PRESSED;
        } else if (this.state == STATE_UPDATED) {
            this.state = STATE_UPDATED_PRESSED;
        }
    }

    public void saveOrUpdate() {
        // exists() chooses between update and insert, and insert() falls back to update() when it
        // fails.
        if (exists()) {
            update();
        } else {
            insert();
        }
    }

    public boolean isUpdated() {
        return (this.state == STATE_UPDATED || this.state == STATE_UPDATED_PRESSED);
    }

    public boolean isDeleted() {
        return (this.state == STATE_DELETED || this.state == STATE_DELETED_PRESSED);
    }

    public boolean isShowFlag() {
        // True only for the unpressed codes 2 and 3.
        return (this.state == STATE_UPDATED || this.state == STATE_DELETED);
    }

    public boolean exists() {
        Favorite favorite;
        // Link entries are looked up by name and uid. Other entries need path, path type, neid and
        // uid all to be equal, a stricter key than the neid-and-uid match that update() uses.
        if (recentFileType == RECENT_FILE_TYPE_LINK) {
            favorite = select(name, uid);
        } else {
            favorite = select(path, pathType, neid, uid);
        }

        return favorite != null;
    }

    /**
     * Refreshes file details in memory only. The list flags, online id, ctime, state and link
     * fields keep their values, so call update() or saveOrUpdate() to store the change.
     */
    public void updateFromFileEntity(FileEntity fileEntity) {
        setPath(fileEntity.path);
        setBytes(fileEntity.bytes);
        setDeliveryCode(fileEntity.deliveryCode);
        setAccessMode(fileEntity.accessMode);
        setHash(fileEntity.hash);
        setModified(fileEntity.modified);
        setName(fileEntity.name);
        setRev(fileEntity.rev);
        setLockUid(fileEntity.lock_uid);
        setUid(ContextBase.userId);
        setIsDir(fileEntity.isDir);
        this.neid = fileEntity.neid;
        this.pathType = fileEntity.pathType;
        this.from = fileEntity.from;
        this.shareToPersonal = fileEntity.shareToPersonal;
        this.isShared = fileEntity.isShared;
        this.isTeam = fileEntity.isTeam;
        this.prefix_neid = fileEntity.prefix_neid;
        this.version = fileEntity.version;
        this.folderDcType = fileEntity.folderDcType;
        this.isVirus = fileEntity.isVirus;
    }

    /**
     * Copies another entry's fields in memory. uid is taken from ContextBase.userId, and state,
     * ctime, title, type, recentBrowse and recentFileType are not copied.
     */
    public void updateFromFavorite(Favorite favorite) {
        setPath(favorite.path);
        setBytes(favorite.bytes);
        setDeliveryCode(favorite.deliveryCode);
        setAccessMode(favorite.accessMode);
        setHash(favorite.hash);
        setModified(favorite.modified);
        setName(favorite.name);
        setRev(favorite.rev);
        setLockUid(favorite.lock_uid);
        setUid(ContextBase.userId);
        setIsDir(favorite.isDir);
        this.neid = favorite.neid;
        this.pathType = favorite.pathType;
        this.from = favorite.from;
        this.shareToPersonal = favorite.shareToPersonal;
        this.isShared = favorite.isShared;
        this.isTeam = favorite.isTeam;
        this.prefix_neid = favorite.prefix_neid;
        this.version = favorite.version;
        this.folderDcType = favorite.folderDcType;
        this.collection = favorite.collection;
        this.online_id = favorite.online_id;
        this.recentLinkDate = favorite.recentLinkDate;
        this.recentLinkPersion = favorite.recentLinkPersion;
        this.latestTime = favorite.latestTime;
        this.isVirus = favorite.isVirus;
        this.isDelete = favorite.isDelete;
        this.dirType = favorite.dirType;
        this.support_preview = favorite.support_preview;
        this.wps_water_type = favorite.wps_water_type;
        this.support_edit = favorite.support_edit;
        this.wps_preview_type = favorite.wps_preview_type;
        this.is_open_wps_edit = favorite.is_open_wps_edit;
    }

    public boolean isLocked() {
        // null, "" and "0" all mean unlocked; a value such as "1024" reads as locked.
        return lock_uid != null && !lock_uid.equals("") && !"0".equals(lock_uid);
    }

    public boolean isPreview() {
        // For a file canUpLink() is always false, so this reduces to having some read right and no
        // upload right.
        return (canPreview()||canDownload()||canDownLink()) && (!canUpLink()&&!canUpload());//只读权限除了preview还有其它的权限直接判断preview权限  读写权限判断uplink 不为此类权限
    }

    public boolean isSelfLocked() {
        // Compares the current user id with the lock holder. ContextBase.userId must be non-null,
        // since equals is called on it.
        return ContextBase.userId.equals(lock_uid);
    }

    /**
     * 旧版本收藏数据库 collection.db，仅用于升级时读取旧数据
     */
    static class CollectionDbHelper extends SQLiteOpenHelper {
        public CollectionDbHelper(Context context) {
            // Opens collection.db at version 1 with no cursor factory. Because onCreate and
            // onUpgrade are empty, the helper never changes the file's schema.
            super(context, "collection.db", null, 1);
        }

        /**
         * Nothing is created. upgradeVersion12 only reads collection_info, and a file without that
         * table makes its rawQuery fail.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Left empty, since the helper always requests version 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
