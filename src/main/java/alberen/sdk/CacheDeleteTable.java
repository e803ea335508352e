/*
 * Keeps cache-deletion time strings in one SQLite table, through a database helper and handle held
 * in static fields that every instance shares. Each data method first calls openDB, which builds
 * the helper from the context of whichever instance opens it first and reopens the writable
 * database if it has been closed. closeDB is static and closes that shared handle.
 * updateCacheDeleteTime only changes the row whose _id is 1, so it depends on createPathEntry
 * having inserted that row first.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CacheDeleteTable {

	/**
	 * KEY_ROWID and KEY_ID both name the same _id column: the first is used in the update filter
	 * and the second in the query projection.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "_id";

	
	public static final String KEY_CACHE_DELETE_TIME = "cache_delete_time";
	private static final String TAG = "CDT";
	private static final String DATABASE_NAME = "cachedelete_database_6";
	private static final String DATABASE_TABLE = "cachedelete_6";
	/**
	 * Raising DATABASE_VERSION makes the helper call onUpgrade, which only logs, so the existing
	 * table and its rows stay as they are.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
			+ "cache_delete_time text not null);";

	
	private final Context mCtx;
	/**
	 * Static, so all instances share one helper and one handle, and the static closeDB can close
	 * it.
	 */
	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase sqliteDB = null;

	public CacheDeleteTable(Context ctx) {
		this.mCtx = ctx;
		
	}

	public SQLiteDatabase openDB() throws SQLException {
		
		if (sqliteDB == null) {
			if (mDbHelper == null) {
				mDbHelper = new DatabaseHelper(mCtx);
			}
			sqliteDB = mDbHelper.getWritableDatabase();
		} else if (sqliteDB.isOpen() != true) {
			sqliteDB = mDbHelper.getWritableDatabase();
		}

		return sqliteDB;
	}

	public static void closeDB() {

		try {
			// This guard makes a call before any open, or a second call, do nothing.
			if (sqliteDB != null && sqliteDB.isOpen() == true) {
				sqliteDB.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception   closeDB  : " + e);
		}
	}

	public void createPathEntry(String strCacheDeleteTime) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put(KEY_CACHE_DELETE_TIME, strCacheDeleteTime);
		if (sqliteDB != null) {
			sqliteDB.insert(DATABASE_TABLE, null, cv);
			
		}
	}

	

	public Cursor fetchAllPathEntries() {
		openDB();
		// With distinct set to true and _id unique, every row is still returned.
		return sqliteDB.query(true, DATABASE_TABLE,
				new String[] { KEY_ID, KEY_CACHE_DELETE_TIME }, null, null,
				null, null, null, null);
	}

	
	


	/*
	 * UPDATE CACHE DELETE TIME
	 */
	public boolean updateCacheDeleteTime(int type, String strCacheDeleteTime) {
		openDB();
		int iUpdate = 0;
		ContentValues args = new ContentValues();
		boolean boolUpdate = false;

		// Only type 1 sets the column, so any other type leaves args empty.
		switch (type) {
		case 1:
			args.put(KEY_CACHE_DELETE_TIME, strCacheDeleteTime);
			break;

		}

		if (sqliteDB != null) {
			// Only the row with _id 1 is matched. The method returns true only if that row existed
			// and was changed, so an empty table gives 0 and false.
			iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID + "=1",
					null);
			if (iUpdate > 0) {
				boolUpdate = true;
			} else {
				boolUpdate = false;
			}
		}
		return boolUpdate;
	}

	
	

	// / FOR CLEARING ALL ROWS OF THE TABLE

	public void dropCacheDeleteTable() {
		openDB();

		// A null where clause removes every row but keeps the table. Because the key is
		// AUTOINCREMENT, ids are not reused, so a row inserted later gets an _id above 1 and
		// updateCacheDeleteTime will not match it.
		sqliteDB.delete(DATABASE_TABLE, null, null);

		Log.i(TAG, "79 Drop table" + DATABASE_TABLE);

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This runs on the first getWritableDatabase call, when the database file does not yet
			// exist.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}

}
