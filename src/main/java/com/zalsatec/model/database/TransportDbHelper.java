/*
 * Builds and evolves a local SQLite schema for transfer tasks and their parts, file metadata,
 * favorites, edit data, offline files and uploaded-file paths, and exposes thin insert, delete,
 * update and query wrappers over it. onCreate builds every table first and then every index, since
 * each index statement names an existing table. onUpgrade walks an older database forward through
 * version checks in ascending order, mostly handing column changes to static methods on the model
 * classes. It then passes the checks from 31 onward to a by-name dispatch that reaches one of two
 * variant methods.
 */
package com.zalsatec.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.model.i.TransportDatabaseHelper;
import com.zalsatec.baselibrary.model.trans.PartInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.StorageBase;

public class TransportDbHelper
  extends TransportDatabaseHelper
{
  /**
   * The version checks in onUpgrade and its variants reach up to "below 40", the same number as
   * this value.
   */
  private static final int DATABASE_VERSION = 40;
  private static final String DATABASE_NAME = "transport.db";

  public TransportDbHelper(Context context)
  {
    super(context);

    Logger.debug(TAG, "DatabaseHelper Constructor");
  }

  @Override
  public long insert(String table, ContentValues values) {
    // Returns the new row ID, or -1 on failure; with a null nullColumnHack, empty ContentValues
    // cannot be inserted and yield -1, as does a row that breaks a unique index such as metadata
    // _path or offlinefile _offline_path.
    return getWritableDatabase().insert(table, null, values);
  }

  @Override
  public int delete(String table, String whereClause, String[] whereArgs) {
    // Returns the number of rows removed; a null whereClause deletes every row of the table.
    return getWritableDatabase().delete(table, whereClause, whereArgs);
  }

  @Override
  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    // Returns the number of rows changed; a null whereClause updates every row.
    return getWritableDatabase().update(table, values, whereClause, whereArgs);
  }

  @Override
  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    // Reads go through the readable handle, and the returned Cursor stays open until the caller
    // closes it.
    return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    Logger.debug(TAG, "DatabaseHelper onCreate");

    // Tables must exist before createIndexes runs, because every CREATE INDEX statement names a
    // table and fails if it is absent.
    createTables(db);
    createIndexes(db);
  }

  private void createTables(SQLiteDatabase db) {
    createTaskTable(db);
    createPartTable(db);
    createMetadataTable(db);
    createFavoriteTable(db);
    createEditdataTable(db);
    createOfflineTable(db);
    createUploadedFileTable(db);
  }

  private void createIndexes(SQLiteDatabase db) {
    createTasksIndex(db);
    createTaskPartsIndex(db);
    createMetadataIndex(db);
    createFavoriteIndex(db);
    createOfflineFilesIndex(db);
    createUploadedFileIndex(db);
  }

  private void createTaskTable(SQLiteDatabase db) {
    // task has no primary key, so several rows may share an id; lookups by id and uid rely on the
    // non-unique indexes from createTasksIndex. The StringBuffer only joins fragments into one
    // CREATE statement, so every fragment but the last must end with a comma.
    db.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("task (")
      .append("id TXET, ")
      .append("uid TEXT,")
      .append("direction TEXT,")
      .append("upload_base_url TEXT,")
      .append("upload_name TEXT,")
      .append("remote_url TEXT,")
      .append("local_path TEXT,")
      .append("rev TEXT,")
      .append("position INTEGER,")
      .append("length INTEGER,")
      .append("state INTEGER,")
      .append("time INTEGER,")
      .append("error TEXT,")
      .append("_neid INTEGER,")
      .append("_path_type TEXT,")
      .append("_share_to_personal INTEGER,")
      .append("_from TEXT,")
      .append("_prefix_neid TEXT,")
      .append("_completed_time TEXT,")
      .append("_hash TEXT,")
      .append("is_online_task INTEGER,")
      .append("is_folder_task INTEGER,")
      .append("is_oldversion_download INTEGER,")
      .append("version TEXT,")
      .append("is_url_task INTEGER,")
      .append("column_is_extract_task INTEGER,")
      .append("column_extract_password TEXT,")
      .append("link_download_url TEXT,")
      .append("link_metadata_url TEXT,")
      .append("_nsid TEXT,")
      .append("is_approve INTEGER,")
      .append("link_delivery_code TEXT)")
      .toString());
  }

  private void createEditdataTable(SQLiteDatabase db)
  {
    // IF NOT EXISTS lets this run against a database that already holds editdata without an error,
    // but it does not add columns missing from an existing table.
    db.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("editdata (")
      .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
      .append("_uid STRING,")
      .append("_name TEXT,")
      .append("_path TEXT,")
      .append("_parent_url TEXT,")
      .append("_rev TEXT,")
      .append("_bytes INTEGER,")
      .append("_hash TEXT,")
      .append("_neid INTEGER,")
      .append("_path_type TEXT,")
      .append("_share_to_personal INTEGER,")
      .append("_from TEXT,")
      .append("_prefix_neid TEXT)")
      .toString());
  }

  private void createMetadataTable(SQLiteDatabase db) {
    // metadata_index in createMetadataIndex makes _path unique, so inserting a second row with an
    // existing _path fails instead of adding a duplicate.
    db.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("metadata (")
      .append("_parent TXET, ")
      .append("_order INTEGER,")
      .append("_name TEXT,")
      .append("_path TEXT,")
      .append("_parent_neid INTEGER,")
      .append("_sub_path TEXT,")
      .append("_nsid TEXT,")
      .append("_rev TEXT,")
      .append("_bytes INTEGER,")
      .append("_creator TEXT,")
      .append("_hash TEXT,")
      .append("_access_mode INTEGER,")
      .append("_delivery_code TEXT,")
      .append("_has_more_version INTEGER,")
      .append("_is_dir INTEGER,")
      .append("_share_dir INTEGER,")
      .append("_is_shared INTEGER,")
      .append("_lock_uid TEXT,")
      .append("_is_deleted INTEGER,")
      .append("_is_team INTEGER,")
      .append("_team_id INTEGER,")
      .append("_modified TEXT,")
      .append("_cursor TEXT,")
      .append("_has_more INTEGER,")
      .append("_neid INTEGER,")
      .append("_path_type TEXT,")
      .append("_share_to_personal INTEGER,")
      .append("_from TEXT,")
      .append("_prefix_neid TEXT,")
      .append("_is_bookmark INTEGER,")
      .append("_has_docs_lock INTEGER,")
      .append("_authable INTEGER,")
      .append("_comment_num INTEGER,")
      .append("_bookmark_id INTEGER,")
      .append("_folder_dc_type INTEGER,")
      .append("_access_restriction INTEGER,")
      .append("_region_id INTEGER,")
      .append("_updator TEXT,")
      .append("_utime TEXT,")
      .append("_is_virus INTEGER,")
      .append("_dir_type INTEGER,")
      .append("_creator_uid INTEGER,")
      .append("_being_Edited INTEGER,")
      .append("_version TEXT)")
      .toString());
  }

  /**
   * In SQLite, index names share one namespace across the whole schema, so each name used in these
   * methods can appear only once across all tables. None of these statements use IF NOT EXISTS, so
   * each index method may run only once per database.
   */
  private void createTaskPartsIndex(SQLiteDatabase db) {
    db.execSQL("CREATE INDEX index_tid ON part (_tid)");
  }

  private void createMetadataIndex(SQLiteDatabase db) {
    db.execSQL("CREATE INDEX index_parent ON metadata (_parent)");
    db.execSQL("CREATE INDEX index_order ON metadata (_order)");
    db.execSQL("CREATE INDEX index_name ON metadata (_name)");
    db.execSQL("CREATE INDEX index_bytes ON metadata (_bytes)");
    db.execSQL("CREATE INDEX index_modified ON metadata (_modified)");
    db.execSQL("CREATE UNIQUE INDEX metadata_index ON metadata (_path)");
  }

  private void createFavoriteTable(SQLiteDatabase sqDb) {
    // _id uses AUTOINCREMENT, so IDs of deleted favorites are not reused; nothing makes _path
    // unique, and the indexes in createFavoriteIndex only speed lookups.
    sqDb.execSQL(new StringBuffer()

      .append("CREATE TABLE IF NOT EXISTS ").append("favorite (")
      .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
      .append("_name TEXT,")
      .append("_path TEXT,")
      .append("_rev TEXT,")
      .append("_bytes INTEGER,")
      .append("_hash TEXT,")
      .append("_access_mode INTEGER,")
      .append("_uid STRING,")
      .append("_delivery_code TEXT,")
      .append("_is_dir INTEGER,")
      .append("_modified TEXT,")
      .append("_lock_uid TEXT,")
      .append("_state INTEGER,")
      .append("_neid INTEGER,")
      .append("_path_type TEXT,")
      .append("_share_to_personal INTEGER,")
      .append("_from TEXT,")
      .append("_prefix_neid TEXT,")
      .append("_collection INTEGER,")
      .append("_recent_browse INTEGER,")
      .append("_latest_time TEXT,")
      .append("_ctime TEXT,")
      .append("column_favorite_link_date TEXT,")
      .append("column_favorite_link_persion TEXT,")
      .append("_online_id INTEGER,")
      .append("_title TEXT,")
      .append("_type INTEGER,")
      .append("_is_team INTEGER,")
      .append("_is_delete INTEGER,")
      .append("_is_shared INTEGER,")
      .append("_folder_dc_type INTEGER,")
      .append("_recent_file_type INTEGER,")
      .append("_dir_type INTEGER,")
      .append("_being_Edited INTEGER,")
      .append("_creator_uid INTEGER,")
      .append("_comment_num INTEGER,")
      .append("_nsid TEXT,")
      .append("_version TEXT)")
      .toString());
  }

  private void createFavoriteIndex(SQLiteDatabase db)
  {
    db.execSQL("CREATE INDEX index_path ON favorite (_path)");

    db.execSQL("CREATE INDEX index_user_id ON favorite (_uid)");

    db.execSQL("CREATE INDEX index_latest_time ON favorite (_latest_time)");

    db.execSQL("CREATE INDEX index_ctime ON favorite (_ctime)");
  }

  private void createTasksIndex(SQLiteDatabase db) {
    db.execSQL("CREATE INDEX index_id ON task (id)");
    db.execSQL("CREATE INDEX index_uid ON task (uid)");
  }

  private void createOfflineFilesIndex(SQLiteDatabase db) {
    db.execSQL("CREATE INDEX index_offline_time ON offlinefile (_offline_time)");

    // Unique on _offline_path, so each offline path maps to at most one row.
    db.execSQL("CREATE UNIQUE INDEX offlinefile_index ON offlinefile (_offline_path)");
  }

  private void createPartTable(SQLiteDatabase db) {
    // Part rows are found by _tid through index_tid; the autoincrementing _id gives each part its
    // own key even when _tid repeats.
    db.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("part (")
      .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
      .append("_tid TEXT,")
      .append("_uid TEXT,")
      .append("_offset INTEGER,")
      .append("_length INTEGER,")
      .append("_progress INTEGER,")
      .append("_seq INTEGER,")
      .append("_hash TEXT)")
      .toString());
  }

  private void createOfflineTable(SQLiteDatabase sqDb)
  {
    // Also called from onUpgrade for databases older than 26; IF NOT EXISTS stops the table step
    // from failing if the table exists, but the index step that follows must not find its indexes
    // already present.
    sqDb.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("offlinefile (")
      .append("_id INTEGER, ")
      .append("_uid STRING,")
      .append("_name TEXT,")
      .append("_online_path TEXT,")
      .append("_offline_path TEXT,")
      .append("_bytes INTEGER,")
      .append("_hash TEXT,")
      .append("_offline_time TEXT,")
      .append("_path_type TEXT,")
      .append("_is_dir INTEGER,")
      .append("_rev TEXT,")
      .append("_neid INTEGER,")
      .append("_share_to_personal INTEGER,")
      .append("_from TEXT,")
      .append("_prefix_neid TEXT,")
      .append("_nsid TEXT,")
      .append("_refreshing_state INTEGER)")
      .toString());
  }

  private void createUploadedFileTable(SQLiteDatabase sqDb)
  {
    // A single column with no key, and index_native_path is not unique, so the same native path
    // can be stored more than once. Also run from the upgrade for versions below 37.
    sqDb.execSQL(new StringBuffer()
      .append("CREATE TABLE IF NOT EXISTS ").append("uploadedfile (")
      .append("_native_path TXET)")
      .toString());
  }

  private void createUploadedFileIndex(SQLiteDatabase db)
  {
    db.execSQL("CREATE INDEX index_native_path ON uploadedfile (_native_path)");
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    // super.onOpen stays the first step; this override adds only logging.
    super.onOpen(db);

    Log.d(TAG, "DatabaseHelper onOpen");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Logger.debug(TAG, "DatabaseHelper onUpgrade");

    // Checks run top to bottom and are cumulative: a database at version 5 runs every "less than"
    // block in turn, so new steps must be appended in ascending order. For oldVersion 11, the <10
    // and <11 blocks are skipped, the ==11 block runs FileEntity.upgradeVersion12, then the <12
    // block runs; oldVersion 10 runs <11 and <12 but not ==11.
    if (oldVersion < 10) {
      PartInfo.upgradeVersion10(db);
    }
    if (oldVersion < 11) {
      TaskInfo.upgradeVersion11(db);
    }
    if (oldVersion == 11) {
      FileEntity.upgradeVersion12(db);
    }
    if (oldVersion < 12) {
      try {
        // This step takes the application context instead of db, and any exception is logged and
        // swallowed so the remaining upgrade steps still run.
        Favorite.upgradeVersion12(AppContext.getInstance());
      } catch (Exception e) {
        Logger.error(TAG, e.getMessage(), e);
      }
    }
    // Runs only for exactly version 15.
    if (oldVersion == 15) {
      Favorite.upgradeVersion15(db);
    }

    if (oldVersion < 17) {
      FileEntity.upgradeVersionTo17(db);
      Favorite.upgradeVersionTo17(db);
    }

    if (oldVersion < 18) {
      FileEntity.upgradeVersionTo18(db);
      Favorite.upgradeVersionTo18(db);
    }

    if (oldVersion < 19) {
      EditData.addInitialColumns(db);
      TaskInfo.upgradeVersionTo19(db);
    }
    if (oldVersion < 20) {
      FileEntity.upgradeVersionTo20(db);
      EditData.addPrefixNeidColumn(db);
      Favorite.upgradeVersionTo20(db);
      TaskInfo.upgradeVersionTo20(db);
    }
    if (oldVersion < 21) {
      FileEntity.upgradeVersionTo21(db);
    }
    if (oldVersion < 22) {
      TaskInfo.upgradeVersionTo22(db);
    }
    if (oldVersion < 23) {
      TaskInfo.upgradeVersionTo23(db);
    }
    if (oldVersion < 24) {
      Favorite.upgradeVersionTo24(db);
    }
    if (oldVersion < 25) {
      // Not a schema change: it makes sure the cache directory exists on the device.
      AppUtils.createDirectory(StorageBase.getAvailableCacheDir(AppContext.getInstance()).getAbsolutePath());
    }

    if (oldVersion < 26) {
      TaskInfo.upgradeVersionTo26(db);
      // Creates the offlinefile table and its two indexes for databases older than 26; databases
      // at 26 or later skip this block.
      createOfflineTable(db);
      createOfflineFilesIndex(db);
    }

    if (oldVersion < 28) {
      Favorite.upgradeVersionTo28(db);
      FileEntity.upgradeVersionTo28(db);
    }

    if (oldVersion < 29) {
      Favorite.upgradeVersionTo29(db);
      FileEntity.upgradeVersionTo29(db);
    }

    if (oldVersion < 30) {
      TaskInfo.upgradeVersionTo30(db);
    }

    // Steps for 31 and above live in the dispatched variants, and oldVersion is passed on
    // unchanged, so their checks start from the same version.
    upgradeVersionToNew(db, oldVersion);
  }

  // Dispatched by method name; the variants are upgradeVersionToNewpublic and upgradeVersionToNewprivate60.
  public void upgradeVersionToNew(SQLiteDatabase db, Integer oldVersion) {
    // The int oldVersion arrives boxed as Integer, matching the Integer parameter that both
    // variants declare; any return value of invokeMethod is discarded.
    ActivityLauncher.invokeMethod(this, "upgradeVersionToNew", new Object[] { db, oldVersion });
  }

  public void upgradeVersionToNewpublic(SQLiteDatabase db, Integer oldVersion)
  {
    // Same cumulative rule as onUpgrade: oldVersion 35 runs the <36, <37, <38 and <39 blocks. This
    // variant has no block for 40.
    if (oldVersion.intValue() < 31) {
      Favorite.upgradeVersionTo31(db);
      FileEntity.upgradeVersionTo31(db);
    }

    if (oldVersion.intValue() < 32) {
      FileEntity.upgradeVersionTo32(db);
    }

    if (oldVersion.intValue() < 33) {
      Favorite.upgradeVersionTo33(db);
    }

    if (oldVersion.intValue() < 34) {
      FileEntity.upgradeVersionTo34(db);
    }

    if (oldVersion.intValue() < 35) {
      Favorite.upgradeVersionTo35(db);
    }

    if (oldVersion.intValue() < 36) {
      TaskInfo.upgradeVersionTo36(db);
      FileEntity.upgradeVersionTo36(db);
    }

    if (oldVersion.intValue() < 37) {
      // Table first, then its index, because the index statement needs the table to exist.
      createUploadedFileTable(db);
      createUploadedFileIndex(db);
    }

    if (oldVersion.intValue() < 38) {
      TaskInfo.upgradeVersionTo38(db);
    }

    if (oldVersion.intValue() < 39)
      TaskInfo.upgradeVersionTo39(db);
  }

  public void upgradeVersionToNewprivate60(SQLiteDatabase db, Integer oldVersion)
  {
    // Checks jump from 33 to 40, so a database at 33 through 39 runs only the final block; for
    // oldVersion 36, the three upgradeVersionTo40private60 calls are all that run.
    if (oldVersion.intValue() < 31) {
      FileEntity.upgradeVersionTo31private(db);
      Favorite.upgradeVersionTo31private(db);
    }

    if (oldVersion.intValue() < 32) {
      FileEntity.upgradeVersionTo32private(db);
      Favorite.upgradeVersionTo32private(db);
    }
    if (oldVersion.intValue() < 33) {
      TaskInfo.upgradeVersionTo33private(db);
      Favorite.upgradeVersionTo33private(db);
      OfflineFile.upgradeVersionTo33private(db);
    }

    if (oldVersion.intValue() < 40) {
      Favorite.upgradeVersionTo40private60(db);
      FileEntity.upgradeVersionTo40private60(db);
      TaskInfo.upgradeVersionTo40private60(db);
    }
  }
}
