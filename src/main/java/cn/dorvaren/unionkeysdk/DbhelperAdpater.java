/*
 * Stores per-user token records in one SQLite table and reads them back by user id, user name, or
 * name plus app name. Each public method opens the database through the nested helper, runs one
 * insert, query, update or delete, then closes the cursor and the database, so no connection is
 * held between calls. A lookup counts as found only when exactly one row matches. Zero or several
 * matches give an empty string or null. saveUserIdAndKey uses queryUser and insertToken either to
 * create a row or to replace the key of an existing one.
 */
package cn.dorvaren.unionkeysdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DbhelperAdpater {
	/**
	 * Created once per adapter; on first use, getWritableDatabase creates or upgrades the schema
	 * through OtpDBHelper.
	 */
	OtpDBHelper helper;

	public DbhelperAdpater(Context context) {
		helper = new OtpDBHelper(context);
	}

	/**
	 * Inserts one row with every column given, nulls allowed, and returns the new row id from
	 * SQLiteDatabase.insert, or -1 when the insert fails; no check for an existing row with the
	 * same userid is made.
	 */
	public long insertToken(String appname, String key, String appid,
			String userid, String username, String displayname,
			String otptype, String ictype, String icname, String desc) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(OtpDBHelper.APPID, appid);
		values.put(OtpDBHelper.APPNAME, appname);
		values.put(OtpDBHelper.DESC, desc);
		values.put(OtpDBHelper.DISPLAYNAME, displayname);
		values.put(OtpDBHelper.KEY, key);
		values.put(OtpDBHelper.OTPTYPE, otptype);
		values.put(OtpDBHelper.USERID, userid);
		values.put(OtpDBHelper.USERNAME, username);
		values.put(OtpDBHelper.ICTYPE, ictype);
		values.put(OtpDBHelper.ICNAME, icname);
		long ret = db.insert(OtpDBHelper.TABLE_NAME, null, values);
		db.close();
		return ret;
	}

	public String queryToken(String userid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// An empty column array selects all columns. Example: two rows with userid "u1" make
		// getCount 2, so the key comes back empty, just as when no row exists.
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, OtpDBHelper.USERID+" =?",
				new String[] {userid}, null, null, null, null);
		StringBuffer result = new StringBuffer();
		String key = "";
		if (cursor.getCount() != 1) {
			key = "";
		}else {
			cursor.moveToFirst();
			key = cursor.getString(cursor.getColumnIndex(OtpDBHelper.KEY));
		}
		cursor.close();
		db.close();
		return key;
	}
	/**
	 * Deletes every row with this userid and returns true when at least one was removed.
	 */
	public boolean delUserFromId(String id) {
		int isDelete = -1;
		String[] sql = new String[]{id};
		SQLiteDatabase db = helper.getWritableDatabase();
		isDelete = db.delete("lenovoTable", "userid = ?", sql);
		Log.i("db","---- delete ---->" + isDelete);
		db.close();
		if(isDelete > 0){
			return true;
		}
		return false;
	}
	/**
	 * Returns the stored userid only when exactly one row matches, otherwise an empty string;
	 * saveUserIdAndKey relies on that empty result to choose between insert and update.
	 */
	public String queryUser(String userid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, OtpDBHelper.USERID+" =?",
				new String[] {userid}, null, null, null, null);
		StringBuffer result = new StringBuffer();
		String userId = "";
		if (cursor.getCount() != 1) {
			result.append("");
		}
		else {
			cursor.moveToFirst();
			userId = cursor.getString(cursor.getColumnIndex(OtpDBHelper.USERID));
		}
		cursor.close();
		db.close();
		return userId;
	}
	
	
	public HashMap<String,String> queryUserInfo(String userid) {
		//return a userInfo
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HashMap<String, String>> tokenList = new LinkedList<HashMap<String, String>>();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, OtpDBHelper.USERID+" =?",
				new String[] {userid}, null, null, null, null);
		StringBuffer result = new StringBuffer();
		if (cursor.getCount() != 1) {
			cursor.close();
			db.close();
			return null;
		}else {
		
			cursor.moveToFirst();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Starting at 1 skips column 0, which onCreate defines as _id, so the map holds every
		// other column keyed by its name, with null for unset columns.
		for (int i = 1; i < cursor.getColumnCount(); i++) {
			map.put(cursor.getColumnName(i), cursor.getString(i));
		}
		cursor.close();
		db.close();
		return map;
		}
	}
	
	public HashMap<String,String> queryUserNameInfo(String username) {
		//return a userInfo
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HashMap<String, String>> tokenList = new LinkedList<HashMap<String, String>>();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, OtpDBHelper.USERNAME+" =?",
				new String[] {username}, null, null, null, null);
		StringBuffer result = new StringBuffer();
		if (cursor.getCount() != 1) {
			cursor.close();
			db.close();
			return null;
		}else {
		
			cursor.moveToFirst();
		
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 1; i < cursor.getColumnCount(); i++) {
			map.put(cursor.getColumnName(i), cursor.getString(i));
		}
		cursor.close();
		db.close();
		return map;
		}
	}

	/**
	 * Both username and appname must match, and exactly one such row must exist; otherwise null.
	 */
	public HashMap<String,String> queryUserInfo(String username,String appname) {
		//return a userInfo
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HashMap<String, String>> tokenList = new LinkedList<HashMap<String, String>>();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, OtpDBHelper.USERNAME+" =? AND "+OtpDBHelper.APPNAME+"=?",
				new String[] {username, appname}, null, null, null, null);
		StringBuffer result = new StringBuffer();
		if (cursor.getCount() != 1) {
			cursor.close();
			db.close();
			return null;
		}else {
			
			cursor.moveToFirst();
			
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			cursor.close();
			db.close();
			return map;
		}
	}

	public List<HashMap<String, String>> queryAllToken() {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HashMap<String, String>> tokenList = new LinkedList<HashMap<String, String>>();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME,
				new String[] {}, null, null, null,
				null, null, null);
		StringBuffer result = new StringBuffer();
		// Builds one map per row in cursor order, again without _id; an empty table gives an empty
		// list.
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			tokenList.add(map);
		}
		cursor.close();
		db.close();
		return tokenList;
	}
	public String showAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(OtpDBHelper.TABLE_NAME, new String[]{}, null, null, null, null, null, null);
		StringBuffer allInfo = new StringBuffer();
		while(cursor.moveToNext()){
			allInfo.append(cursor.getInt(0));
			// Indexes 1 to 8 cover displayname through userid in onCreate order, so desc and key
			// are left out; a row with id 3 and only userid set prints as 3, then seven nulls and
			// the userid, joined by dashes.
			for(int i=1;i<9;i++){
				allInfo.append("-"+cursor.getString(i));
			}
			allInfo.append("\n");
		}
		cursor.close();
		db.close();
		return allInfo.toString();
	}
	
	  public long saveUserIdAndKey(String otpkey, String userid){
	        long retCode = -1;
	        try{
	            String userId = queryUser(userid);
	            // queryUser also returns an empty string when two or more rows share the userid,
	            // so in that case another row is inserted.
	            if (userId.equals("")){
	            	// no row for this user yet: insert one
	            	retCode = insertToken(null, otpkey, null, userid, null, null, null, null, null, null);
	            }else{
					SQLiteDatabase db = helper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("key", otpkey);
					String[] args = { userid };
					// Replaces the key in every row with this userid and leaves the other columns
					// as they were.
					int ret = db.update(
							"lenovoTable",
							values,
							"userid" + "= ?",
							args);
					db.close();
	            }
	        }catch (Exception e) {

	        }
	        // Callers always get 1, whatever the insert or update produced, and database
	        // exceptions end here without being rethrown.
	        return 1;
	    }

	/**
	 * The column-name constants serve both as ContentValues keys and as the map keys returned by
	 * the query methods.
	 */
	static class OtpDBHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "otpdb";
		private static final int DATABASE_VERSION = 2;
		private static final String TABLE_NAME = "lenovoTable";
		private static final String APPNAME = "appname";
		private static final String DISPLAYNAME = "displayname";
		private static final String OTPTYPE = "otptype";
		private static final String ICTYPE = "ictype";
		private static final String ICNAME = "icname";
		private static final String APPID = "appid";
		private static final String USERID = "userid";
		private static final String USERNAME = "username";
		private static final String DESC = "desc";
		private static final String KEY = "key";

		public OtpDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This column order fixes the indexes used by showAll and the skipped column 0 in the
			// map-building loops.
			String sql = "CREATE TABLE lenovoTable (_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," +
					"displayname VARCHAR(255) ," +
					"appname VARCHAR(255) ," +
					"otptype VARCHAR(128) ," +
					"ictype VARCHAR(128) ," +
					"icname VARCHAR(256) ," +
					"appid VARCHAR(255) ," +
					"username VARCHAR(255) ," +
					"userid  VARCHAR(255), " +
					"desc VARCHAR(255) ," +
					"key VARCHAR(255) )";

			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Moving to a newer version drops and recreates the table empty, so stored keys are
			// lost.
			String sql = "drop table lenovoTable";
			db.execSQL(sql);
			onCreate(db);
		}
	}
}
