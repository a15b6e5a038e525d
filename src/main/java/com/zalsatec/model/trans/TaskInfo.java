/*
 * Keeps a record of each upload or download task in the "task" table and offers queries by user,
 * direction, approval flag and id. It builds the server download URL and a display name from the
 * stored fields, and decides whether a file task or a folder task of subtasks has finished. Static
 * methods add later columns to an existing table. Localized error messages are loaded from app
 * resources when the class loads, so those static fields depend on db and res being assigned
 * first. Objects travel between components as a Parcelable using a fixed field order.
 */
package com.zalsatec.model.trans;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.net.request.RequestParams;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskInfo implements Serializable, Parcelable {

    public String id;
    public String uid;
    public String direction;
    public String uploadBaseUrl = "";
    public String uploadName = "";
    public String remoteUrl = "";
    public String localPath = "";
    public String rev = "";

    /**
     * position and length together decide whether a file task has finished in isFinished, where
     * position equal to a non-zero length means done.
     */
    public long position;
    public long length;

    public int state;
    public long time;
    public String error;

    public long neid;
    public String pathType;

    public String from;

    public String prefixNeid;

    public String completedTime; // 任务完成的时间

    public String hash;
    public int transferType;
    public int folderTask;  //  1: folderTask, 0: file
    public int oldVersionDownload;
    public String version;

    public boolean checked;
    public boolean finished;

    /**
     * isFinished reads this list only when folderTask is 1. It is never stored in the database or
     * written to a Parcel.
     */
    public List<TaskInfo> subTasks;
    public boolean sharedToPersonal;
    public boolean hidden;

    public int unusedCount;

    public int approve;
    public String nsid;

    public TaskInfo parent;

    {
        // The instance initializer runs before every constructor body. A new task gets its
        // creation time and state 1. queryTasks and the Parcel constructor then overwrite these
        // defaults with stored values.
        time = System.currentTimeMillis();
        state = 1;
        error = "";

        neid = 0;
        pathType = "";

        from = "";

        prefixNeid = "";

        completedTime = "";

        hash = "";
        transferType = 0;
        folderTask = 0;
        oldVersionDownload = 0;
        version = "";

        checked = false;
        finished = false;

        subTasks = new ArrayList<>();
        sharedToPersonal = true;
        hidden = false;

        unusedCount = 0;
        approve = 0;
        nsid = "";
    }

    public TaskInfo() {
    }

    static public enum TransferDirection {
        D, U
    }

    /**
     * Static fields start in the order they appear in the source. db and res must stay above the
     * error string fields further down, otherwise res would still be null when those fields call
     * getString.
     */
    private static DatabaseManager db = DatabaseManager.getInstance();
    private static Resources res = AppContext.getInstance().getResources();

    /**
     * Each row becomes one TaskInfo, with "_share_to_personal" turned from an integer into a
     * boolean. Every column named here must exist, so all the add* migrations must have run first.
     * The finally block closes the cursor even if reading a row throws.
     */
    static public List<TaskInfo> queryTasks(
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {

        Cursor cursor = db.query("task", null,
                selection, selectionArgs, groupBy, having, orderBy, limit);

        List<TaskInfo> results = new ArrayList<>();
        try {
        while (cursor.moveToNext()) {
            TaskInfo task = new TaskInfo();
            task.id = cursor.getString(cursor.getColumnIndex("id"));
            task.uid = cursor.getString(cursor.getColumnIndex("uid"));
            task.direction = cursor.getString(cursor.getColumnIndex("direction"));
            task.uploadBaseUrl = cursor.getString(cursor.getColumnIndex("upload_base_url"));
            task.uploadName = cursor.getString(cursor.getColumnIndex("upload_name"));
            task.remoteUrl = cursor.getString(cursor.getColumnIndex("remote_url"));
            task.localPath = cursor.getString(cursor.getColumnIndex("local_path"));
            task.rev = cursor.getString(cursor.getColumnIndex("rev"));
            task.position = cursor.getLong(cursor.getColumnIndex("position"));
            task.length = cursor.getLong(cursor.getColumnIndex("length"));
            task.state = cursor.getInt(cursor.getColumnIndex("state"));
            task.time = cursor.getLong(cursor.getColumnIndex("time"));
            task.error = cursor.getString(cursor.getColumnIndex("error"));
            task.neid = cursor.getLong(cursor.getColumnIndex("_neid"));
            task.pathType = cursor.getString(cursor.getColumnIndex("_path_type"));
            task.sharedToPersonal = cursor.getInt(cursor.getColumnIndex("_share_to_personal")) != 0;  // cursor没有getBoolean
            task.from = cursor.getString(cursor.getColumnIndex("_from"));
            task.prefixNeid = cursor.getString(cursor.getColumnIndex("_prefix_neid"));
            task.completedTime = cursor.getString(cursor.getColumnIndex("_completed_time"));
            task.hash = cursor.getString(cursor.getColumnIndex("_hash"));
            task.folderTask = cursor.getInt(cursor.getColumnIndex("is_folder_task"));
            task.oldVersionDownload = cursor.getInt(cursor.getColumnIndex("is_oldversion_download"));
            task.version = cursor.getString(cursor.getColumnIndex("version"));
            task.approve = cursor.getInt(cursor.getColumnIndex("is_approve"));
            task.nsid = cursor.getString(cursor.getColumnIndex("_nsid"));

            results.add(task);
        }
        } finally {
            cursor.close();
        }

        return results;
    }

    /**
     * Returns the first matching task, or null when there is none. No ordering is given, so if
     * several rows match, which one comes back depends on the database.
     */
    static public TaskInfo getByIdAndUid(String taskId, String uid) {
        List<TaskInfo> tasks = queryTasks(
                "id=? AND uid=?",
                new String[]{taskId, uid},
                null, null, null, null);
        return tasks.size() == 0 ? null : tasks.get(0);
    }

    static public List<TaskInfo> listDownloads(String uid) {
        return queryTasks(
                "uid=? AND direction=?",
                new String[]{uid, TransferDirection.D.name()},
                null, null, null, null);
    }

    /**
     * direction 0 maps to "D" and any other value to "U", so 2 also means upload. approve is bound
     * as text, for example 1 becomes "1". Newest completion time comes first, comparing
     * _completed_time as stored.
     */
    static public List<TaskInfo> listByDirectionAndApprove(String uid, int direction, int approve) {
        return queryTasks(
                "uid=? AND direction=? AND is_approve=?",
                new String[]{uid,
                        direction == 0 ? TransferDirection.D.name()
                                : TransferDirection.U.name(),
                        approve + ""
                },
                null, null, "_completed_time DESC", null);
    }

    /**
     * Uses the same direction mapping as listByDirectionAndApprove but ignores the approval flag.
     * Results are sorted by _completed_time in descending order.
     */
    static public List<TaskInfo> listByDirection(String uid, int direction) {
        return queryTasks(
                "uid=? AND direction=?",
                new String[]{uid,
                        direction == 0 ? TransferDirection.D.name()
                                : TransferDirection.U.name()
                },
                null, null, "_completed_time DESC", null);
    }

    /**
     * direction here is passed straight through as the stored string, such as "D" or "U", not as
     * the 0/1 int that the list methods take.
     */
    static public TaskInfo getByIdDirectionAndUid(
            String taskId, String direction, String uid) {

        List<TaskInfo> taskList = queryTasks(
                "id=? AND direction=? AND uid=?",
                new String[]{taskId, direction, uid},
                null, null, null, null);
        return taskList.size() == 0 ? null : taskList.get(0);
    }

    /**
     * Only download rows (direction "D") for this user are removed. Upload rows for the same user
     * stay in the table.
     */
    static public void deleteByUid(String uid) {

        String whereClause = "uid=? AND direction=?";
        String[] whereArgs = new String[]{uid, TransferDirection.D.name()};
        db.delete("task", whereClause, whereArgs);
    }

    /**
     * Returns every task of the user in both directions, sorted by the time column in ascending
     * order, so the oldest comes first.
     */
    static public List<TaskInfo> listByUid(String uid) {

        return queryTasks(
                "uid=?", new String[]{uid},
                null, null, "time", null
        );
    }

    /**
     * Writes every persisted column, including time. transferType is not stored in the table and
     * after a reload comes back as its default 0.
     */
    public void insert() {

        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("uid", this.uid);
        values.put("direction", this.direction);
        values.put("upload_base_url", this.uploadBaseUrl);
        values.put("upload_name", this.uploadName);
        values.put("remote_url", this.remoteUrl);
        values.put("local_path", this.localPath);
        values.put("rev", this.rev);
        values.put("position", this.position);
        values.put("length", this.length);
        values.put("state", this.state);
        values.put("time", this.time);
        values.put("error", this.error);
        values.put("_neid", this.neid);
        values.put("_path_type", this.pathType);
        // ContentValues stores the boolean so that queryTasks can read it back with getInt and
        // test for non-zero.
        values.put("_share_to_personal", this.sharedToPersonal);
        values.put("_from", this.from);
        values.put("_prefix_neid", this.prefixNeid);
        values.put("_completed_time", this.completedTime);
        values.put("_hash", this.hash);
        values.put("is_folder_task", this.folderTask);
        values.put("is_oldversion_download", this.oldVersionDownload);
        values.put("version", this.version);
        values.put("is_approve", this.approve);
        values.put("_nsid", this.nsid);

        db.insert("task", values);
    }

    /**
     * Matches on id, direction and uid, so an upload and a download with the same id are updated
     * separately. id, uid, direction and time are never rewritten.
     */
    public void update() {

        String whereClause = "id=? AND direction=? AND uid=?";
        String[] whereArgs = new String[]{
                this.id, this.direction, this.uid
        };

        ContentValues values = new ContentValues();
        values.put("upload_base_url", this.uploadBaseUrl);
        values.put("upload_name", this.uploadName);
        values.put("remote_url", this.remoteUrl);
        values.put("local_path", this.localPath);
        values.put("rev", this.rev);
        values.put("position", this.position);
        values.put("length", this.length);
        values.put("state", this.state);
        values.put("error", this.error);
        values.put("_neid", this.neid);
        values.put("_path_type", this.pathType);
        values.put("_share_to_personal", this.sharedToPersonal);
        values.put("_from", this.from);
        values.put("_prefix_neid", this.prefixNeid);
        values.put("_completed_time", this.completedTime);
        values.put("_hash", this.hash);
        values.put("is_folder_task", this.folderTask);
        values.put("is_oldversion_download", this.oldVersionDownload);
        values.put("version", this.version);
        values.put("is_approve", this.approve);
        values.put("_nsid", this.nsid);

        db.update("task", values, whereClause, whereArgs);
    }

    /**
     * Only remoteUrl passes through StringUtils.encodePath. pathType, rev, from, neid and
     * prefixNeid are added as they are. For example, neid 0 adds "&neid=0", and the common request
     * parameters always come last.
     */
    public String getDownloadUrl() {
        return DynamicUrlConfig.getInstance().getServerUrl() + "/dl_router/databox/" +
                StringUtils.encodePath(remoteUrl) + "?path_type=" + pathType +
                "&rev=" + rev + "&from=" + from +
                "&neid=" + neid + "&prefix_neid=" + prefixNeid + "&" + RequestParams.getCommonParams();
    }

    /**
     * Without an uploadName, the name comes from id through StringUtils.getFileName. With one, the
     * extension taken from id is added to it. If that extension is "pdf" and uploadName is
     * "report", the result is "report.pdf".
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(uploadName)) {
            return StringUtils.getFileName(id);
        }
        String extension = FileTypeUtils.getExtension(id);
        if (TextUtils.isEmpty(extension)) {
            return uploadName;
        }
        return String.format("%1$s.%2$s", uploadName, extension);
    }

    /**
     * These early migrations let any SQL error reach the caller. Running one twice on the same
     * table fails because the column already exists.
     */
    static public void addUploadColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE task ADD COLUMN upload_base_url Text");
        database.execSQL("ALTER TABLE task ADD COLUMN upload_name Text");
    }

    static public void addNeidColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE task ADD COLUMN _neid Integer");
        database.execSQL("ALTER TABLE task ADD COLUMN _path_type Text");
        database.execSQL("ALTER TABLE task ADD COLUMN _share_to_personal Integer");
        database.execSQL("ALTER TABLE task ADD COLUMN _from Integer");
    }

    static public void addPrefixNeidColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE task ADD COLUMN _prefix_neid Text");
    }

    static public void addCompletedTimeHashColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE task ADD COLUMN _completed_time Text");
        database.execSQL("ALTER TABLE task ADD COLUMN _hash Text");
    }

    /**
     * Later migrations catch and print any error, such as a column that already exists, so running
     * them more than once does not abort the upgrade.
     */
    static public void addOnlineTaskColumn(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE task ADD COLUMN is_online_task Integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void addFolderTaskColumn(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE task ADD COLUMN is_folder_task Integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both statements share one try block. If the first ALTER throws, the "version" column is not
     * added in that call.
     */
    static public void addOldVersionColumns(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE task ADD COLUMN is_oldversion_download Integer");
            database.execSQL("ALTER TABLE task ADD COLUMN version Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void addApproveColumns(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE task ADD COLUMN is_approve Integer");
            database.execSQL("ALTER TABLE task ADD COLUMN _nsid Text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A folder task is finished when it is flagged finished or when it has at least one subtask
     * and every subtask reports finished, checked recursively. A folder with no subtasks and no
     * flag counts as unfinished.
     */
    public boolean isFinished() {
        if (folderTask == 1) {
            if (finished) return true;
            if (subTasks.size() == 0) return false;
            for (TaskInfo task : subTasks) {
                if (!task.isFinished()) return false;
            }
            return true;
        }
        // A file task is finished when it is flagged, or when position equals a non-zero length.
        // For example, length 2048 and position 2048 gives true, while 0 and 0 gives false.
        return finished || (length != 0 && position != 0 && (length == position));
    }

    /**
     * Unlike update, this delete ignores direction, so it removes both the upload and the download
     * row that share this id and uid.
     */
    public void deleteTask() {
        String whereClause = "id=? AND uid=?";
        String whereArgs[] = new String[]{
                this.id, this.uid
        };

        db.delete("task", whereClause, whereArgs);
    }

    /**
     * Resolved once at class load from the app's resources, so they use the locale that was active
     * at that moment.
     */
    public static final String errorProtocol = res.getString(R.string.transport_error_protocol);
    public static final String errorNetwork = res.getString(R.string.transport_error_network);
    public static final String errorTimeout = res.getString(R.string.transport_error_timeout);
    public static final String errorIllegalState = res.getString(R.string.transport_error_illegal_state);

    // These strings are looked up without keeping the result.
    static {
        res.getString(R.string.transport_error_session);
        res.getString(R.string.transport_error_file_length);
        res.getString(R.string.transport_error_space);
    }

    public static final String errorWritePermission = res.getString(R.string.transport_error_write_permission);
    public static final String errorFileNotFound = res.getString(R.string.transport_error_file_not_found);
    public static final String errorFileNotFound2 = res.getString(R.string.transport_error_file_not_found2);
    public static final String errorFileNotFound3 = res.getString(R.string.transport_error_file_not_found3);
    public static final String errorFileNotFound4 = res.getString(R.string.transport_error_file_not_found4);
    public static final String errorUploadPermission = res.getString(R.string.transport_error_upload_permission);
    public static final String errorEmptyFile = res.getString(R.string.transport_error_empty_file);
    public static final String errorDirStartsWithDot = res.getString(R.string.edit_file_dir_is_point_start_with);

    public static final String errorBoxSpace = res.getString(R.string.transport_error_box_space);
    public static final String errorEntSpace = res.getString(R.string.transport_error_ent_space);

    static {
        res.getString(R.string.transport_error_content);
    }

    public static final String errorFileStore = res.getString(R.string.transport_error_file_store);
    public static final String errorUnknown = res.getString(R.string.transport_error_unknown);

    static {
        res.getString(R.string.transport_error_path_toolong);
    }

    public static final String errorLockedByOther = res.getString(R.string.transport_error_lock_byother);

    static {
        res.getString(R.string.transport_error_lock_byother);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * error, checked, finished, subTasks, hidden, unusedCount and parent are not written. A copy
     * rebuilt from a Parcel keeps the defaults from the instance initializer for those fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.direction);
        dest.writeString(this.uploadBaseUrl);
        dest.writeString(this.uploadName);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.localPath);
        dest.writeString(this.rev);
        dest.writeLong(this.position);
        dest.writeLong(this.length);
        dest.writeInt(this.state);
        dest.writeLong(this.time);
        dest.writeLong(this.neid);
        dest.writeString(this.pathType);
        dest.writeByte(this.sharedToPersonal ? (byte) 1 : (byte) 0);
        dest.writeString(this.from);
        dest.writeString(this.prefixNeid);
        dest.writeString(this.completedTime);
        dest.writeString(this.hash);
        dest.writeInt(this.transferType);
        dest.writeInt(this.folderTask);
        dest.writeInt(this.oldVersionDownload);
        dest.writeString(this.version);
        dest.writeInt(this.approve);
        dest.writeString(this.nsid);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. sharedToPersonal comes back
     * from a single byte, and any non-zero value means true.
     */
    public TaskInfo(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.direction = in.readString();
        this.uploadBaseUrl = in.readString();
        this.uploadName = in.readString();
        this.remoteUrl = in.readString();
        this.localPath = in.readString();
        this.rev = in.readString();
        this.position = in.readLong();
        this.length = in.readLong();
        this.state = in.readInt();
        this.time = in.readLong();
        this.neid = in.readLong();
        this.pathType = in.readString();
        this.sharedToPersonal = in.readByte() != 0;
        this.from = in.readString();
        this.prefixNeid = in.readString();
        this.completedTime = in.readString();
        this.hash = in.readString();
        this.transferType = in.readInt();
        this.folderTask = in.readInt();
        this.oldVersionDownload = in.readInt();
        this.version = in.readString();
        this.approve = in.readInt();
        this.nsid = in.readString();
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel source) {
            return new TaskInfo(source);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
