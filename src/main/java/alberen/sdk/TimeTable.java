/*
 * Keeps rows of four text values in one SQLite table: a time difference, banner and creative
 * creation times, and memory occupied. Callers can add, list, update and clear these rows. The
 * helper and the open database are static, so every TimeTable instance shares one connection.
 * openDB creates or reopens it on demand, and each data method calls openDB first. Errors are
 * logged and swallowed, so a failure shows up as a null cursor, a false update result or a missing
 * row.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TimeTable {

	private static final String TAG = "TTab";

	/**
	 * Built with the context of the first instance that opens the database, then reused by all
	 * instances.
	 */
	private static DatabaseHelper mDbHelperTT;
	private static SQLiteDatabase sqliteDBTT;

	private static final String DATABASE_NAME = "time_database_6";
	private static final String DATABASE_TABLE = "time_6";
	private static final int DATABASE_VERSION = 6;
	/**
	 * Same column as KEY_ID. The update methods use this name to select a row.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String TIME_DIFF = "time_difference";
	public static final String KEY_ID = "_id";
	public static final String KEY_CREATED_TIME_BANNERS = "created_time_banners";
	public static final String KEY_CREATED_TIME_CREATIVES = "created_time_creatives";
	public static final String KEY_MEMORY = "memory_occupied";

	private final Context mCtx;

	/**
	 * Every value column is text not null, so createPathEntry needs non-null strings or the row is
	 * not inserted.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + TIME_DIFF
			+ " text not null, " + KEY_CREATED_TIME_BANNERS
			+ " text not null," + KEY_MEMORY + " text not null,"
			+ KEY_CREATED_TIME_CREATIVES + " text not null); ";

	public TimeTable(Context ctx) {
		this.mCtx = ctx;
	}

	public void Reset() {
		openDB();
		mDbHelperTT.onUpgrade(sqliteDBTT, 1, 1);
		closeDB();
	}

	/**
	 * Returns the shared database, opening it on first use or after closeDB. The result can be
	 * null if opening failed, because the exception is only logged.
	 */
	public SQLiteDatabase openDB() throws SQLException {
		try {
			if (sqliteDBTT == null) {
				if (mDbHelperTT == null) {
					mDbHelperTT = new DatabaseHelper(mCtx);
				}
				sqliteDBTT = mDbHelperTT.getWritableDatabase();
			} else if (sqliteDBTT.isOpen() == false) {

				Log.i(TAG, "isOpen() == false");
				if (mDbHelperTT == null) {
					mDbHelperTT = new DatabaseHelper(mCtx);
				}
				sqliteDBTT = mDbHelperTT.getWritableDatabase();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception open DB    : " + e);
		}
		return sqliteDBTT;

	}

	/**
	 * Closes the shared connection. The next openDB opens a new one through the same helper.
	 */
	public static void closeDB() {
		try {
			if (sqliteDBTT != null && sqliteDBTT.isOpen()) {
				sqliteDBTT.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception   close : " + e);
		}
	}

	/**
	 * Closes through the helper. If called before any openDB, the helper is null and the exception
	 * is only logged.
	 */
	public void close() {
		try {
			mDbHelperTT.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception    close : " + e);
		}
	}
    
	public void createPathEntry(String strTimeDiff, String strCreatedTimeBanners, 
			                    String strMemoryOccupied, 
			                    String strCreatedTimeCreatives) {
		try {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put(TIME_DIFF, strTimeDiff);
			cv.put(KEY_CREATED_TIME_BANNERS, strCreatedTimeBanners);
			cv.put(KEY_MEMORY, strMemoryOccupied);
			cv.put(KEY_CREATED_TIME_CREATIVES, strCreatedTimeCreatives);
			if (sqliteDBTT != null) {
				sqliteDBTT.insert(DATABASE_TABLE, null, cv);
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception   create path  : " + e);
		}
	}

	/**
	 * Deletes every row but keeps the table. AUTOINCREMENT ids keep counting from the last value
	 * used.
	 */
	public void deleteTable() {
		openDB();
		sqliteDBTT.delete(DATABASE_TABLE, null, null);
	}

	/**
	 * Returns a distinct-row cursor over all five columns, or null on error. The caller is
	 * responsible for closing it.
	 */
	public Cursor fetchAllPathEntries() {
		Cursor cTemp = null;
		try {
			openDB();
			cTemp = sqliteDBTT.query(true, DATABASE_TABLE, new String[] {
					KEY_ID, TIME_DIFF, KEY_CREATED_TIME_BANNERS, KEY_MEMORY , KEY_CREATED_TIME_CREATIVES,
					}, null,
					null, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, "Exception fetch all path    : " + e);
		}
		return cTemp;
	}
	
	/**
	 * Sets the banner creation time of the row whose _id equals iRowId. It returns true only if a
	 * row changed, so an unknown id gives false.
	 */
	public boolean updateCreatedTimeForBanners(int iRowId, String strCreatedTime) {
		Log.i("TimeTable", "*********updateCreatedTime(), sqliteDB != null");
		boolean boolUpdate = false;
		try {
			openDB();
			ContentValues args = new ContentValues();
			args.put(TimeTable.KEY_CREATED_TIME_BANNERS, strCreatedTime);
			if (sqliteDBTT != null) {
				int iUpdate = sqliteDBTT.update(DATABASE_TABLE, args,
						TimeTable.KEY_ROWID + "=" + iRowId, null);
				if (iUpdate > 0) {
					boolUpdate = true;
				} else {
					boolUpdate = false;
				}
			}

		} catch (Exception e) {
			Log.i(TAG, "error = " + e);
			e.printStackTrace();
		}
		Log.i("TimeTable", "*********updateCreatedTime(), boolUpdate = "
				+ boolUpdate);
		return boolUpdate;
	}
	
	/**
	 * Stores strCreatedTime in the time_difference column of row iRowId. It returns true only when
	 * a row was changed.
	 */
	public boolean updateMaxDurationForCreatives(int iRowId, String strCreatedTime) {
		Log.i("TimeTable", "*********updateMaxDurationForCreatives()");
		boolean boolUpdate = false;
		try {
			openDB();
			ContentValues args = new ContentValues();
			args.put(TimeTable.TIME_DIFF, strCreatedTime);
			if (sqliteDBTT != null) {
				int iUpdate = sqliteDBTT.update(DATABASE_TABLE, args,
						TimeTable.KEY_ROWID + "=" + iRowId, null);
				if (iUpdate > 0) {
					boolUpdate = true;
				} else {
					boolUpdate = false;
				}
			}

		} catch (Exception e) {
			Log.i(TAG, "error = " + e);
			e.printStackTrace();
		}
		Log.i("TimeTable", "*********updateMaxDurationForCreatives(), boolUpdate = "
				+ boolUpdate);
		return boolUpdate;
	}
	
	
	
	/**
	 * Stores the memory value for row iRowId. It returns false when no row has that id or the
	 * database could not be opened.
	 */
	public boolean updateMemoryOccupied(int iRowId, String strMemoryOccupied) {
		boolean boolUpdate = false;
		Log.i("TimeTable", "updateMemoryOccupied(), strMemoryOccupied = "
				+ strMemoryOccupied);
		try {
			openDB();
			ContentValues args = new ContentValues();
			args.put(TimeTable.KEY_MEMORY, strMemoryOccupied);
			if (sqliteDBTT != null) {
				int iUpdate = sqliteDBTT.update(DATABASE_TABLE, args, TimeTable.KEY_ROWID + "=" + iRowId, null);
				if (iUpdate > 0) {
					boolUpdate = true;
				} else {
					boolUpdate = false;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "error = " + e);
			e.printStackTrace();
		}
		Log.i("TimeTable", "updateMemoryOccupied(), boolUpdate = "
				+ boolUpdate);
		return boolUpdate;
	}
	

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file is first created, and builds the table from
		 * DATABASE_CREATE.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}
  /* Removes all rows from the table */
	public void dropTimeTable() {
		openDB();
		sqliteDBTT.delete(DATABASE_TABLE, null, null);
		Log.i(TAG, "79 Drop table" + DATABASE_TABLE);
	}
}
