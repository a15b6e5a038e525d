/*
 * Maps Analysis objects to the SQLite table "Analysis" for greenDAO, keyed by the analysisId
 * string. createTable and dropTable issue the DDL, bindValues copies an entity's fields into a
 * prepared statement, and readKey and the two readEntity methods turn a cursor row back into an
 * Analysis. Column positions must agree in four places: the Properties ordinals, the CREATE TABLE
 * column order, the 1-based bind indexes and the 0-based cursor offsets. The key always comes from
 * the entity itself, never from SQLite's row id.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AnalysisDao extends AbstractDao<Analysis, String> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "Analysis";

    /** The columns, in table order; greenDAO reads them by reflection. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; its column "ID" is the TEXT PRIMARY KEY in
         * createTable.
         */
        public final static Property AnalysisId = new Property(0, String.class, "analysisId", true, "ID");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property NetworkType = new Property(5, Integer.class, "networkType", false, "NETWORK_TYPE");
        public final static Property Bytes = new Property(6, Long.class, "bytes", false, "BYTES");
        public final static Property Rssi = new Property(7, String.class, "rssi", false, "RSSI");
    }

    public AnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'Analysis' (...),
        // so running it against an existing database is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Analysis' (" + //
                "'ID' TEXT PRIMARY KEY," + // 0: analysisId
                "'START_TIME' INTEGER," + // 1: startTime
                "'END_TIME' INTEGER," + // 2: endTime
                "'COUNT' INTEGER," + // 3: count
                "'STATUS' INTEGER," + // 4: status
                "'NETWORK_TYPE' INTEGER," + // 5: networkType
                "'BYTES' INTEGER," + // 6: bytes
                "'RSSI' TEXT);"); // 7: rssi
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Analysis'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Analysis entity) {
        // Cleared first because a skipped null field would otherwise keep the previous entity's
        // value in a reused statement; a cleared parameter binds as SQL NULL.
        stmt.clearBindings();
 
        String analysisId = entity.getAnalysisId();
        if (analysisId != null) {
            // Bind indexes are 1-based, so Properties ordinal k binds at k+1, e.g. rssi (ordinal
            // 7) at index 8; a null id leaves the key parameter NULL.
            stmt.bindString(1, analysisId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            // bindLong widens the Integer to long, which suits the INTEGER column; count, status
            // and networkType are read back with getInt.
            stmt.bindLong(4, count);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindLong(6, networkType);
        }
 
        Long bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindLong(7, bytes);
        }
 
        String rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindString(8, rssi);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor, so the key is at
        // offset+0 even when the row carries other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Analysis readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because Android's getLong and getInt return 0
        // for SQL NULL, which would turn a stored NULL into 0.
        Analysis entity = new Analysis( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // analysisId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // networkType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bytes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // rssi
        );
        return entity;
    }
    
    /** Reloads every column but the key into the given analysis. */
    @Override
    protected void readEntity(Cursor cursor, Analysis entity, int offset) {
        // Starts at offset+1, leaving the key untouched, since the entity being refreshed is
        // already identified by it.
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNetworkType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBytes(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRssi(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Analysis entity, long rowId) {
        // rowId is ignored: the key is the caller-supplied string, so the entity's existing id is
        // returned unchanged.
        return entity.getAnalysisId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Analysis entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getAnalysisId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this table may be updated after insertion.
        return true;
    }
    
}
