/*
 * Represents one upload or download transfer task and keeps it as a row of the task table through
 * a shared DatabaseManager, keyed by id, uid and, for updates, direction. The instance methods
 * insert, update and delete map its public fields to that row, and the static select helpers
 * rebuild instances from cursor rows. Folder tasks hold child tasks in subTasks, and isFinished
 * and isCompleted recurse through them. The static upgrade methods add columns to the table for
 * later schema versions. Instances also travel between components through Parcel or Java
 * serialization.
 */
package com.zalsatec.baselibrary.model.trans;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Supports two transports: Java serialization, which carries every non-transient field including
 * subTasks and rootTask, and Parcelable, which carries only the fields listed in writeToParcel.
 */
public class TaskInfo implements Serializable, Parcelable {
    public static final String COLUMN_ID = "id";

    public static final String COLUMN_UID = "uid";

    public static final String COLUMN_DIRECTION = "direction";

    public static final String COLUMN_UPLOAD_BASE_URL = "upload_base_url";

    public static final String COLUMN_UPLOAD_NAME = "upload_name";

    /**
     * Stored under the column name remote_url, even though the field it fills is remote_path.
     */
    public static final String COLUMN_REMOTE_PATH = "remote_url";

    public static final String COLUMN_LOCAL_PATH = "local_path";

    public static final String COLUMN_REV = "rev";

    public static final String COLUMN_POSITION = "position";

    public static final String COLUMN_LENGTH = "length";

    public static final String COLUMN_STATE = "state";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_ERROR = "error";

    public static final String COLUMN_NEID = "_neid";

    public static final String COLUMN_PATH_TYPE = "_path_type";

    public static final String COLUMN_SHARE_TO_PERSONAL = "_share_to_personal";

    public static final String COLUMN_FROM = "_from";

    public static final String COLUMN_PREFIX_NEID = "_prefix_neid";

    public static final String COLUMN_COMPLETED_TIME = "_completed_time";

    public static final String COLUMN_HASH = "_hash";

    // 任务在线或者离线的标识, 0:离线任务，1:在线任务
    public static final String COLUMN_IS_ONLINE_TASK = "is_online_task";

    // 任务是文件任务还是文件夹任务,0:文件任务，1:文件夹任务
    public static final String COLUMN_IS_FOLDER_TASK = "is_folder_task";

    // 是否支持文件版本回退
    public static final String COLUMN_IS_OLDVERSION_DOWNLOAD = "is_oldversion_download";

    // 版本号
    public static final String COLUMN_VERSION = "version";

    public static final String COLUMN_IS_APPROVE = "is_approve";

    public static final String COLUMN_IS_URL_TASK = "is_url_task";
    public static final String COLUMN_EXTRACT_PASSWORD = "column_extract_password";
    public static final String COLUMN_IS_EXTRACT_TASK = "column_is_extract_task";
    public static final String COLUMN_DOWNLOAD_URL = "link_download_url";
    public static final String COLUMN_METADATA_URL = "link_metadata_url";
    public static final String COLUMN_LINK_DELIVERY_CODE = "link_delivery_code";

    public static final String COLUMN_NSID = "_nsid";

    /**
     * Every query and write in this class targets this table through mDBManager.
     */
    public static final String TABLE_NAME = "task";

    /**
     * Fetched once when the class loads, before the static block runs. All instance and static
     * persistence calls share this one manager.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();

    /**
     * Integer direction codes taken by the selectAll overloads: DOWNLOAD_TRANSPORT maps to
     * Direction.D, and any other value maps to Direction.U.
     */
    public static final int DOWNLOAD_TRANSPORT = 0;

    public static final int UPLOAD_TRANSPORT = 1;

    public static final int DOWNLOAD_TASK = 0;

    public static final int UPLOAD_TASK = 2;

    public static final int ONLINE_TASK = 1;

    public static final int IS_LINK_URL_TASK = 1;

    public static final String TRANS_ERROR_NEED_APPROVE;

    /**
     * The enum names "D" and "U" are what the direction column stores and what the queries compare
     * against.
     */
    public enum Direction {
        D, U
    };

    public int isNewCreate = 0;

    /**
     * Together with uid, and with direction in update and the three-argument select, this
     * identifies the row. The file name and extension shown by getUpladName and getFullFileName
     * are also derived from it.
     */
    public String id;

    public String uid;

    public String direction;

    public String upload_base_url = "";

    public String upload_name = "";

    public String remote_path = "";

    public String local_path = "";

    public String rev = "";

    /**
     * Progress counter compared with length in isCompleted. It is stored, parceled and copied by
     * deepCopy.
     */
    public long position = 0;

    /**
     * Kept only in memory: it is not stored in the table, not parceled and not copied by deepCopy,
     * so it travels only with Java serialization.
     */
    public long speed = 0;

    public long length = 0;

    /**
     * Starts at 1. For a file task, isFinished counts only 16 or 64 as finished.
     */
    public int state = 1;

    /**
     * Defaults to the moment of construction. insert stores it but update never rewrites it, and
     * selectAll(uid) orders rows by it.
     */
    public long time = System.currentTimeMillis();

    public String error = "";

    /**
     * Sent as the neid query value in downloadFullUrl and mixed into the CAD check sign.
     */
    public long neid = 0;

    public String path_type = "";

    /**
     * Stored in an integer column. select maps any non-zero value back to true.
     */
    public boolean shareToPersonal = true;

    public long entry_id;

    public long pkg_id;

    public String from = "";

    public String prefix_neid = "";

    /**
     * Held as text, so the selectAll overloads that sort by it compare strings, not numbers.
     */
    public String completedTime = "";

    public String hash = "";

    /**
     * Not written by insert or update and not read by select. It carries over only through Parcel,
     * deepCopy and Java serialization.
     */
    public int isOnlineTask = 0;

    public int isFolderTask = 0;

    public int is_oldversion_download = 0;

    public String version = "";

    // 用于UI显示的layout
    public boolean isSubTask = false;

    // 用于显示“没有文件”的layout
    public boolean isNullTask = false;

    // 用于文件夹任务的子任务
    public List<TaskInfo> subTasks = new ArrayList<TaskInfo>();

    // 上一次更新页面的时间戳
    public long mLastUpdateUITime;

    public TaskInfo rootTask;

    // 是否离线文件被删除了
    public boolean isOfflineDeleted = false;

    public int isLinkUrlTask = 0;

    public int isExtractUrlTask = 0;

    public String extracPassword = "";

    public String mDownloadUrl;

    public String mFolderMetaUrl;

    public String mDeliveryCode;

    public int accessMode = 0;

    public int isApprove = 0;

    public String nsid = "";

    public boolean isOnlyPreivewTask = false;

    /**
     * Leaves every field at its declared default, with time set to the construction moment.
     */
    public TaskInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one read without the
     * matching write shifts every later value. error, speed, subTasks and the UI flags are not in
     * the parcel and keep their defaults.
     */
    public TaskInfo(Parcel in) {
        id = in.readString();
        uid = in.readString();
        direction = in.readString();
        upload_base_url = in.readString();
        upload_name = in.readString();
        remote_path = in.readString();
        local_path = in.readString();
        rev = in.readString();
        position = in.readLong();
        length = in.readLong();
        state = in.readInt();
        time = in.readLong();
        neid = in.readLong();
        path_type = in.readString();
        shareToPersonal = in.readByte() != 0;
        from = in.readString();
        prefix_neid = in.readString();
        completedTime = in.readString();
        hash = in.readString();
        isOnlineTask = in.readInt();
        isFolderTask = in.readInt();
        is_oldversion_download = in.readInt();
        version = in.readString();
        isLinkUrlTask = in.readInt();
        isExtractUrlTask = in.readInt();
        extracPassword = in.readString();
        mDownloadUrl = in.readString();
        mFolderMetaUrl = in.readString();
        mDeliveryCode = in.readString();
        isApprove = in.readInt();
        nsid = in.readString();
    }

    /**
     * Parcelable needs this public static creator so receivers can rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates.
     */
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    /**
     * Adds the upload_base_url and upload_name text columns. There is no try block here, so an
     * ALTER failure, such as a column that already exists, propagates to the caller; the same
     * holds for upgradeVersionTo19, 20 and 22.
     */
    public static void upgradeVersion11(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_UPLOAD_BASE_URL + " Text");
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_UPLOAD_NAME + " Text");
    }

    /**
     * The four ALTERs run one after another uncaught. If one throws, the columns after it are not
     * added.
     */
    public static void upgradeVersionTo19(SQLiteDatabase db) {
        // 添加neid、path_type、share_to_personal、from字段
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_NEID + " Integer");
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_PATH_TYPE + " Text");
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_SHARE_TO_PERSONAL + " Integer");
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_FROM + " Integer");
    }

    public static void upgradeVersionTo20(SQLiteDatabase db) {
        // 添加prefix_neid字段
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_PREFIX_NEID + " Text");
    }

    public static void upgradeVersionTo22(SQLiteDatabase db) {
        // 添加hash, completedTime
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_COMPLETED_TIME + " Text");
        db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_HASH + " Text");
    }

    /**
     * From this upgrade on, each ALTER sits in a try, so a failure is printed and swallowed
     * instead of stopping the caller's upgrade.
     */
    public static void upgradeVersionTo23(SQLiteDatabase db) {
        // 添加增加是否在线字段标志
        try {
            db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_IS_ONLINE_TASK + " Integer");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void upgradeVersionTo26(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_IS_FOLDER_TASK + " Integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both columns share one try. If adding is_oldversion_download fails, the version column is
     * not added in this call.
     */
    public static void upgradeVersionTo30(SQLiteDatabase db) {
        // 添加是否支持老版本回退
        try {
            db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_IS_OLDVERSION_DOWNLOAD + " Integer");
            db.execSQL("ALTER TABLE " + TaskInfo.TABLE_NAME + " ADD COLUMN " + TaskInfo.COLUMN_VERSION + " Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void upgradeVersionTo33private(SQLiteDatabase db) {
        // 添加is_approve, nsid字段
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_APPROVE + " Integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NSID + " Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four link columns share one try, so the first failing ALTER skips the ones after it.
     */
    public static void upgradeVersionTo36(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_URL_TASK + " Integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DOWNLOAD_URL + " Text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_METADATA_URL + " Text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LINK_DELIVERY_CODE + " Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void upgradeVersionTo38(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_EXTRACT_TASK + " Integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void upgradeVersionTo39(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EXTRACT_PASSWORD + " Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the same six link and extract columns that upgradeVersionTo36, 38 and 39 add. They
     * share one try, so the first ALTER that fails, for example on a column that already exists,
     * skips every later one in the list.
     */
    public static void upgradeVersionTo40private60(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_URL_TASK + " Integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_EXTRACT_TASK + " Integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EXTRACT_PASSWORD + " Text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DOWNLOAD_URL + " Text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_METADATA_URL + " Text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LINK_DELIVERY_CODE + " Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the identity, path, progress, hash and version fields into a fresh instance,
     * overwriting its fresh timestamp with this time. error, the link and extract fields,
     * isApprove, speed, subTasks and the UI flags stay at constructor defaults.
     */
    public TaskInfo deepCopy() {
        TaskInfo info = new TaskInfo();

        info.id = this.id;
        info.direction = this.direction;
        info.upload_base_url = this.upload_base_url;
        info.upload_name = this.upload_name;
        info.remote_path = this.remote_path;
        info.local_path = this.local_path;
        info.rev = this.rev;
        info.position = this.position;
        info.length = this.length;
        info.state = this.state;
        info.time = this.time;
        info.uid = this.uid;
        info.neid = this.neid;
        info.path_type = this.path_type;
        info.shareToPersonal = this.shareToPersonal;
        info.from = this.from;
        info.prefix_neid = this.prefix_neid;
        info.completedTime = this.completedTime;
        info.hash = this.hash;
        info.isOnlineTask = this.isOnlineTask;
        info.isFolderTask = this.isFolderTask;
        info.version = this.version;
        info.is_oldversion_download = this.is_oldversion_download;
        info.nsid = this.nsid;

        return info;
    }

    /**
     * Returns the file name derived from id with its last extension cut off. For example,
     * "report.tar.gz" gives "report.tar", a name with no dot comes back whole, and ".profile"
     * gives an empty string because the dot is at index 0.
     */
    public String getUpladName() {
        String fileName = StringUtils.getFileName(this.id);
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return fileName;
        }

        return fileName.substring(0, index);
    }

    /**
     * When upload_name is empty, falls back to the file name from id. Otherwise id's extension is
     * appended to upload_name, so "draft" with extension "docx" gives "draft.docx", and an id with
     * no extension gives plain "draft".
     */
    public String getFullFileName() {
        if (TextUtils.isEmpty(upload_name)) {
            return StringUtils.getFileName(id);
        }

        String ext = FileTypeUtils.getFileExtension(id);
        if (TextUtils.isEmpty(ext)) {
            return upload_name;
        }

        return String.format("%1$s.%2$s", upload_name, ext);
    }

    /**
     * Starts from the configured master URI and appends remote_path with each segment encoded. The
     * query values (path_type, rev, from, neid, prefix_neid) are appended as they are, without
     * encoding.
     */
    public String downloadFullUrl() {
        String url = DynamicUrlConfig.getInstance().getMasterURIForVersion();
        // CAD files get a signed preview URL. The timestamp is taken at call time, so each call
        // yields a different URL.
        if (FileTypeUtils.isCadExtension(remote_path)) {
            long timestamp = System.currentTimeMillis();
            // The sign is the MD5 hex of the timestamp, neid and current user id joined by
            // underscores, followed by a fixed suffix. The same timestamp is sent beside it in the
            // query.
            String checkSign = FileHashUtils.md5Hex(timestamp + "_" + neid + "_" + ContextBase.userId + "_sign_salt_placeholder");


            url += "/dl_router/databox/" + StringUtils.encodePathSegments(remote_path) + "?path_type=" + path_type + "&rev=" + rev + "&from=" + from + "&neid="
                    + neid + "&prefix_neid=" + prefix_neid + "&confirm=yes" + "&timestamp=" + timestamp + "&checksign=" + checkSign + "&op=preview";
        } else {
            url += "/dl_router/databox/" + StringUtils.encodePathSegments(remote_path) + "?path_type=" + path_type + "&rev=" + rev + "&from=" + from + "&neid="
                    + neid + "&prefix_neid=" + prefix_neid + "&confirm=yes";
        }

        return url;
    }

    /**
     * A file task is finished when state is 16 or 64. A folder task is finished if it is the null
     * placeholder, unfinished while it has no sub-tasks, and otherwise finished only when every
     * sub-task is, checked recursively.
     */
    public boolean isFinished() {
        if (isFolderTask == 0) {
            return state == 16 || state == 64;
        }

        // Reached only for folder tasks here, whereas isCompleted also lets the null placeholder
        // complete a file task.
        if (isNullTask) {
            return true;
        }

        // An empty folder that is not the null placeholder reports unfinished, so a folder is
        // never finished before it has children.
        if (subTasks.size() == 0) {
            return false;
        }

        for (TaskInfo info : subTasks) {
            if (!info.isFinished()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Folder tasks are completed only when every sub-task is, recursively, with the same
     * empty-list and placeholder rules as isFinished. File tasks compare progress with length.
     */
    public boolean isCompleted() {
        if (isFolderTask == 1) {
            if (isNullTask) {
                return true;
            }

            if (subTasks.size() == 0) {
                return false;
            }

            for (TaskInfo info : subTasks) {
                if (!info.isCompleted()) {
                    return false;
                }
            }

            return true;
        }

        if (isNullTask) {
            return true;
        }

        // Both counters must be non-zero, so a zero-length file task never counts as completed.
        // For example, length 2048 with position 2048 is true, while position 1024 is false.
        if (length != 0 && position != 0) {
            return length == position;
        }

        return false;
    }

    /**
     * Writes a new row with the same 31 columns that select reads back. Nothing here checks for an
     * existing row with the same id, uid and direction.
     */
    public void insert() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, this.id);
        values.put(COLUMN_UID, this.uid);
        values.put(COLUMN_DIRECTION, this.direction);
        values.put(COLUMN_UPLOAD_BASE_URL, this.upload_base_url);
        values.put(COLUMN_UPLOAD_NAME, this.upload_name);
        values.put(COLUMN_REMOTE_PATH, this.remote_path);
        values.put(COLUMN_LOCAL_PATH, this.local_path);
        values.put(COLUMN_REV, this.rev);
        values.put(COLUMN_POSITION, this.position);
        values.put(COLUMN_LENGTH, this.length);
        values.put(COLUMN_STATE, this.state);
        values.put(COLUMN_TIME, this.time);
        values.put(COLUMN_ERROR, this.error);
        values.put(COLUMN_NEID, this.neid);
        values.put(COLUMN_PATH_TYPE, this.path_type);
        // ContentValues stores the boolean as 1 or 0, which select turns back into true or false.
        values.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        values.put(COLUMN_FROM, this.from);
        values.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        values.put(COLUMN_COMPLETED_TIME, this.completedTime);
        values.put(COLUMN_HASH, this.hash);
        values.put(COLUMN_IS_FOLDER_TASK, this.isFolderTask);
        values.put(COLUMN_IS_OLDVERSION_DOWNLOAD, this.is_oldversion_download);
        values.put(COLUMN_VERSION, this.version);
        values.put(COLUMN_IS_URL_TASK, this.isLinkUrlTask);
        values.put(COLUMN_IS_EXTRACT_TASK, this.isExtractUrlTask);
        values.put(COLUMN_EXTRACT_PASSWORD, this.extracPassword);
        values.put(COLUMN_DOWNLOAD_URL, this.mDownloadUrl);
        values.put(COLUMN_METADATA_URL, this.mFolderMetaUrl);
        values.put(COLUMN_LINK_DELIVERY_CODE, this.mDeliveryCode);
        values.put(COLUMN_IS_APPROVE, this.isApprove);
        values.put(COLUMN_NSID, this.nsid);
        mDBManager.insert(TABLE_NAME, values);
    }

    /**
     * Matches on id and uid only, so it removes the upload and the download row when both share
     * this id.
     */
    public void delete() {
        String selection = COLUMN_ID + "=? AND " + COLUMN_UID + "=?";
        String[] selectionArgs = new String[] {this.id, this.uid};
        mDBManager.delete(TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Rewrites every column except the key columns id, direction and uid and the creation time,
     * matching on all three key columns.
     */
    public void update() {
        String selection = COLUMN_ID + "=? AND " + COLUMN_DIRECTION + "=? AND " + COLUMN_UID + "=?";
        String[] selectionArgs = new String[] {this.id, this.direction, this.uid};

        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_BASE_URL, this.upload_base_url);
        values.put(COLUMN_UPLOAD_NAME, this.upload_name);
        values.put(COLUMN_REMOTE_PATH, this.remote_path);
        values.put(COLUMN_LOCAL_PATH, this.local_path);
        values.put(COLUMN_REV, this.rev);
        values.put(COLUMN_POSITION, this.position);
        values.put(COLUMN_LENGTH, this.length);
        values.put(COLUMN_STATE, this.state);
        values.put(COLUMN_ERROR, this.error);
        values.put(COLUMN_NEID, this.neid);
        values.put(COLUMN_PATH_TYPE, this.path_type);
        values.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        values.put(COLUMN_FROM, this.from);
        values.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        values.put(COLUMN_COMPLETED_TIME, this.completedTime);
        values.put(COLUMN_HASH, this.hash);
        values.put(COLUMN_IS_FOLDER_TASK, this.isFolderTask);
        values.put(COLUMN_IS_OLDVERSION_DOWNLOAD, this.is_oldversion_download);
        values.put(COLUMN_VERSION, this.version);
        values.put(COLUMN_IS_URL_TASK, this.isLinkUrlTask);
        values.put(COLUMN_IS_EXTRACT_TASK, this.isExtractUrlTask);
        values.put(COLUMN_EXTRACT_PASSWORD, this.extracPassword);
        values.put(COLUMN_DOWNLOAD_URL, this.mDownloadUrl);
        values.put(COLUMN_METADATA_URL, this.mFolderMetaUrl);
        values.put(COLUMN_LINK_DELIVERY_CODE, this.mDeliveryCode);
        values.put(COLUMN_IS_APPROVE, this.isApprove);
        values.put(COLUMN_NSID, this.nsid);
        mDBManager.update(TABLE_NAME, values, selection, selectionArgs);
    }

    /**
     * Returns the first matching row, or null when none match.
     */
    public static TaskInfo select(String id, String direction, String uid) {
        String selection = COLUMN_ID + "=? AND " + COLUMN_DIRECTION + "=? AND " + COLUMN_UID + "=?";
        List<TaskInfo> list = TaskInfo.select(selection, new String[] {id, direction, uid}, null, null, null, null);

        if (list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * Ignores direction, so when an upload and a download share the id, it returns whichever row
     * the query yields first.
     */
    public static TaskInfo select(String id, String uid) {
        String selection = COLUMN_ID + "=? AND " + COLUMN_UID + "=?";
        List<TaskInfo> list = TaskInfo.select(selection, new String[] {id, uid}, null, null, null, null);

        if (list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * Orders by time ascending, which is SQLite's default direction, so the oldest task comes
     * first.
     */
    public static List<TaskInfo> selectAll(String uid) {
        String selection = COLUMN_UID + "=?";
        return TaskInfo.select(selection, new String[] {uid}, null, null, COLUMN_TIME, null);
    }

    /**
     * Any direction other than DOWNLOAD_TRANSPORT selects upload rows. Results come newest
     * completed_time first by text comparison.
     */
    public static List<TaskInfo> selectAll(String uid, int direction) {
        String selection = COLUMN_UID + "=? AND " + COLUMN_DIRECTION + "=?";
        return TaskInfo.select(selection, new String[] {uid, direction == DOWNLOAD_TRANSPORT ? Direction.D.name() : Direction.U.name()}, null, null,
                COLUMN_COMPLETED_TIME + " DESC", null);
    }

    public static List<TaskInfo> selectAll(String uid, int direction, int isApprove) {
        String selection = COLUMN_UID + "=? AND " + COLUMN_DIRECTION + "=? AND " + COLUMN_IS_APPROVE + "=?";
        // isApprove is passed as its decimal string, so 1 becomes "1".
        return TaskInfo.select(selection, new String[]{uid, direction == DOWNLOAD_TRANSPORT ? Direction.D.name() : Direction.U.name(), "" + isApprove}, null, null,
                COLUMN_COMPLETED_TIME + " DESC", null);
    }

    /**
     * Unlike selectAll, this query has no orderBy, so rows come in whatever order the query
     * returns.
     */
    public static List<TaskInfo> selectAllDownloadTask(String uid) {
        String selection = COLUMN_UID + "=? AND " + COLUMN_DIRECTION + "=?";
        return TaskInfo.select(selection, new String[] {uid, Direction.D.name()}, null, null, null, null);
    }

    /**
     * Removes every download row of this user and leaves the uploads.
     */
    public static void deleteAllDownloadTask(String uid) {
        String selection = COLUMN_UID + "=? AND " + COLUMN_DIRECTION + "=?";
        mDBManager.delete(TABLE_NAME, selection, new String[] {uid, Direction.D.name()});
    }

    /**
     * Queries all columns and maps each row into a new TaskInfo, closing the cursor after the last
     * row. When no row matches, the result is an empty list rather than null.
     */
    public static List<TaskInfo> select(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = mDBManager.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy, limit);
        List<TaskInfo> result = new ArrayList<TaskInfo>();

        TaskInfo info = null;
        while (cursor.moveToNext()) {
            info = new TaskInfo();
            info.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            info.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
            info.direction = cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTION));
            info.upload_base_url = cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_BASE_URL));
            info.upload_name = cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_NAME));
            info.remote_path = cursor.getString(cursor.getColumnIndex(COLUMN_REMOTE_PATH));
            info.local_path = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
            info.rev = cursor.getString(cursor.getColumnIndex(COLUMN_REV));
            info.position = cursor.getLong(cursor.getColumnIndex(COLUMN_POSITION));
            info.length = cursor.getLong(cursor.getColumnIndex(COLUMN_LENGTH));
            info.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
            info.time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
            info.error = cursor.getString(cursor.getColumnIndex(COLUMN_ERROR));
            info.neid = cursor.getLong(cursor.getColumnIndex(COLUMN_NEID));
            info.path_type = cursor.getString(cursor.getColumnIndex(COLUMN_PATH_TYPE));
            info.shareToPersonal = cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_TO_PERSONAL)) == 0 ? false : true;
            info.from = cursor.getString(cursor.getColumnIndex(COLUMN_FROM));
            info.prefix_neid = cursor.getString(cursor.getColumnIndex(COLUMN_PREFIX_NEID));
            info.completedTime = cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED_TIME));
            info.hash = cursor.getString(cursor.getColumnIndex(COLUMN_HASH));
            info.isFolderTask = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FOLDER_TASK));
            info.is_oldversion_download = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OLDVERSION_DOWNLOAD));
            info.version = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION));
            info.isLinkUrlTask = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_URL_TASK));
            info.isExtractUrlTask = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EXTRACT_TASK));
            info.extracPassword = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRACT_PASSWORD));
            info.mDownloadUrl = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL));
            info.mFolderMetaUrl = cursor.getString(cursor.getColumnIndex(COLUMN_METADATA_URL));
            info.mDeliveryCode = cursor.getString(cursor.getColumnIndex(COLUMN_LINK_DELIVERY_CODE));
            info.isApprove = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_APPROVE));
            info.nsid = cursor.getString(cursor.getColumnIndex(COLUMN_NSID));

            result.add(info);
        }
        cursor.close();

        return result;
    }

    public static final String TRANS_ERROR_PROTOCOL;
    public static final String TRANS_ERROR_NETWORK;
    public static final String TRANS_ERROR_TIMEOUT;
    public static final String TRANS_ERROR_ILLEGAL_STATE;
    public static final String TRANS_ERROR_SESSION;
    public static final String TRANS_ERROR_FILE_LENGTH;
    public static final String TRANS_ERROR_SPACE;
    public static final String TRANS_ERROR_WRITE_PERMISSION;
    public static final String TRANS_ERROR_FILE_NOT_FOUND;
    public static final String TRANS_ERROR_FILE_NOT_FOUND2;
    public static final String TRANS_ERROR_FILE_NOT_FOUND3;
    public static final String TRANS_ERROR_FILE_NOT_FOUND4;

    public static final String TRANS_ERROR_UPLOAD_PERMISSION;
    public static final String TRANS_ERROR_EMPTY_FILE;
    public static final String TRANS_ERROR_BOX_SPACE;
    public static final String TRANS_ERROR_ENT_SAPCE;
    public static final String TRANS_ERROR_CONTENT;
    public static final String TRANS_ERROR_FILE_STORE;
    public static final String TRANS_ERROR_UNKOWN;
    public static final String TRANS_ERROR_PATH_TOOLONG;
    public static final String TRANS_ERROR_LOCK_BY_OTHER;
    public static final String TRANS_ERROR_FILE_START_WITH_PIOINT;

    static {
        // Runs at class load, after mDBManager is set, and dereferences ContextBase.getInstance()
        // at that moment. The strings are fixed in the locale active at load and do not follow
        // later locale changes.
        Resources resources = ContextBase.getInstance().getResources();
        TRANS_ERROR_PROTOCOL = resources.getString(R.string.transport_error_protocol);
        TRANS_ERROR_NETWORK = resources.getString(R.string.transport_error_network);
        TRANS_ERROR_TIMEOUT = resources.getString(R.string.transport_error_timeout);
        TRANS_ERROR_ILLEGAL_STATE = resources.getString(R.string.transport_error_illegal_state);
        TRANS_ERROR_SESSION = resources.getString(R.string.transport_error_session);
        TRANS_ERROR_FILE_LENGTH = resources.getString(R.string.transport_error_file_length);
        TRANS_ERROR_SPACE = resources.getString(R.string.transport_error_space);
        TRANS_ERROR_WRITE_PERMISSION = resources.getString(R.string.transport_error_write_permission);
        TRANS_ERROR_FILE_NOT_FOUND = resources.getString(R.string.transport_error_file_not_found);
        TRANS_ERROR_FILE_NOT_FOUND2 = resources.getString(R.string.transport_error_file_not_found2);
        TRANS_ERROR_FILE_NOT_FOUND3 = resources.getString(R.string.transport_error_file_not_found3);
        TRANS_ERROR_FILE_NOT_FOUND4 = resources.getString(R.string.transport_error_file_not_found4);
        TRANS_ERROR_UPLOAD_PERMISSION = resources.getString(R.string.transport_error_upload_permission);
        TRANS_ERROR_EMPTY_FILE = resources.getString(R.string.transport_error_empty_file);
        TRANS_ERROR_BOX_SPACE = resources.getString(R.string.transport_error_box_space);
        TRANS_ERROR_ENT_SAPCE = resources.getString(R.string.transport_error_ent_space);
        TRANS_ERROR_CONTENT = resources.getString(R.string.transport_error_content);
        TRANS_ERROR_FILE_STORE = resources.getString(R.string.transport_error_file_store);
        TRANS_ERROR_UNKOWN = resources.getString(R.string.transport_error_unknown);
        TRANS_ERROR_PATH_TOOLONG = resources.getString(R.string.transport_error_path_toolong);
        TRANS_ERROR_LOCK_BY_OTHER = resources.getString(R.string.transport_error_lock_byother);
        TRANS_ERROR_FILE_START_WITH_PIOINT = resources.getString(R.string.edit_file_dir_is_point_start_with);
        TRANS_ERROR_NEED_APPROVE = resources.getString(R.string.transport_error_lock_byother);
    }

    /**
     * Kept fixed so that Java-serialized instances stay readable when fields change in compatible
     * ways.
     */
    private static final long serialVersionUID = -3603105405072035053L;

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor. The boolean goes as one byte, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(direction);
        dest.writeString(upload_base_url);
        dest.writeString(upload_name);
        dest.writeString(remote_path);
        dest.writeString(local_path);
        dest.writeString(rev);
        dest.writeLong(position);
        dest.writeLong(length);
        dest.writeInt(state);
        dest.writeLong(time);
        dest.writeLong(neid);
        dest.writeString(path_type);
        dest.writeByte((byte) (shareToPersonal ? 1 : 0));
        dest.writeString(from);
        dest.writeString(prefix_neid);
        dest.writeString(completedTime);
        dest.writeString(hash);
        dest.writeInt(isOnlineTask);
        dest.writeInt(isFolderTask);
        dest.writeInt(is_oldversion_download);
        dest.writeString(version);
        dest.writeInt(isLinkUrlTask);
        dest.writeInt(isExtractUrlTask);
        dest.writeString(extracPassword);
        dest.writeString(mDownloadUrl);
        dest.writeString(mFolderMetaUrl);
        dest.writeString(mDeliveryCode);
        dest.writeInt(isApprove);
        dest.writeString(nsid);
    }
}
