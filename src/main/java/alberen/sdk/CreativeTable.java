/*
 * Stores cached creative records in SQLite, one row per creative, holding its URL, local file
 * path, size and creation time as text. The database handle and the open helper are static, so
 * every CreativeTable instance shares one connection. Each data method calls openDB first, which
 * creates or reopens that shared handle as needed, so callers do not have to call open themselves.
 * Most methods catch exceptions and log them, but the delete methods do not catch any.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CreativeTable
{

	/**
	 * KEY_ROWID and KEY_ID name the same column, _id.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "_id";
	public static final String KEY_CREATIVE_URL = "Creative_url";
	public static final String KEY_CREATIVE_FILE_PATH= "Creative_file_path";
	public static final String KEY_CREATIVE_FILE_SIZE= "Creative_file_size";
	public static final String KEY_CREATIVE_CREATED_TIME = "Creative_Created_time";
	private static final String TAG = "Creative Table";
	private static final String DATABASE_NAME = "Creative_database_6";
	private static final String DATABASE_TABLE = "Creative_6";
	private static final int DATABASE_VERSION = 6;
	
	/**
	 * Every column except _id is text not null, so size and created time are stored as strings and
	 * a null value makes the insert fail.
	 */
	private static final String DATABASE_CREATE =
		"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
		+ KEY_CREATIVE_URL + " text not null, "+KEY_CREATIVE_FILE_PATH+" text not null,"+KEY_CREATIVE_FILE_SIZE+" text not null,"+
		KEY_CREATIVE_CREATED_TIME+" text not null); ";

	/**
	 * Shared across instances; closeDB and close on one instance affect all the others.
	 */
	private static SQLiteDatabase sqliteDBCT;
	/**
	 * Used only when the static helper is first built, so later instances reuse the helper made
	 * from the first context.
	 */
	private final Context mCtx;
	private static DatabaseHelper mDbHelperCT = null;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Only writes a warning; the table and its rows are left as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}

	public CreativeTable(Context ctx) 
	{
		this.mCtx = ctx;
	}

	/**
	 * Has the same opening logic as openDB but returns this, so calls can be chained; an opening
	 * failure is logged and this is still returned.
	 */
	public CreativeTable open() throws SQLException 
	{
		try
		{
			if (sqliteDBCT == null)
			{
				if (mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
			else if (sqliteDBCT.isOpen() == false)
			{
				if (mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
		}catch(Exception e)
		{
			Log.e(TAG, "Exception  in open  : " + e);
		}
		return this;    
	}

	/**
	 * Runs onUpgrade, which only logs, then closes the shared database.
	 */
	public void Reset()
	{
		openDB();
		mDbHelperCT.onUpgrade(sqliteDBCT, 1, 1);
		closeDB();
	}

	/**
	 * Reuses the shared handle while it is open; otherwise it builds the helper if missing and
	 * calls getWritableDatabase. On failure it logs and returns the previous handle, which may be
	 * null or closed.
	 */
	public  SQLiteDatabase openDB() throws SQLException 
	{
		try
		{
			if (sqliteDBCT == null)
			{
				if (mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
			else if (sqliteDBCT.isOpen() == false)
			{
				Log.i(TAG, "isOpen() == false");
				if (mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
		}catch(Exception e)
		{
			Log.e(TAG, "Exception  open db  : " + e);
		}

		return sqliteDBCT;
	}

	/**
	 * Static, so it closes the connection used by every instance; the next openDB call sees
	 * isOpen() false and reopens it.
	 */
	public static void closeDB()
	{
		try
		{
			if (sqliteDBCT != null)
			{
				if (sqliteDBCT.isOpen() == true)
				{
					sqliteDBCT.close();
				}
			}
		}catch(Exception e)
		{
			Log.e(TAG, "Exception close DB   : " + e);
		}
	}
	

	/**
	 * Closes through the helper. If no database was ever opened, mDbHelperCT is null and the
	 * resulting exception is only logged.
	 */
	public void close() 
	{
		try
		{
			mDbHelperCT.close();
		}catch(Exception e)
		{
			Log.e(TAG, "Exception  close  : " + e);
		}
	}
	
	/**
	 * Inserts one row. The row id that insert returns, -1 on error, is not passed back to the
	 * caller.
	 */
	public void createPathEntry(String creativeURL,String creativeFilePath,String creativeFileSize,String creativeCreatedTime)
	{
		try
		{
			openDB();
			ContentValues cv = new ContentValues();
			cv.put(KEY_CREATIVE_URL, creativeURL);
			cv.put(KEY_CREATIVE_FILE_PATH, creativeFilePath);
			cv.put(KEY_CREATIVE_FILE_SIZE, creativeFileSize);
			cv.put(KEY_CREATIVE_CREATED_TIME, creativeCreatedTime);
			if(sqliteDBCT != null)
			{
				sqliteDBCT.insert(DATABASE_TABLE, null, cv);
			}
		}catch(Exception e)
		{
			Log.e(TAG, "Exception  create path entry  : " + e);
		}
	}
	/**
	 * Deletes all rows but keeps the table; this does the same as deleteData and dropCreativeTable
	 * without reporting a count.
	 */
	public void deleteTable() {
		openDB();
		sqliteDBCT.delete(DATABASE_TABLE, null, null);
	}
	/**
	 * The row id is written straight into the where clause, for example "_id=5".
	 */
	public boolean deleteEntry(long rowId) 
	{
		boolean boolEntryDeleted = false;
		openDB();
		if (sqliteDBCT.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0)
		{
			boolEntryDeleted = true;
		}
		else
		{
			boolEntryDeleted = false;
		}
		Log.i(TAG, "deleteEntry() = " + boolEntryDeleted);
		return boolEntryDeleted;
	}

	/**
	 * Returns true only when at least one row was removed.
	 */
	public boolean deleteData()
	{
		openDB();
		return sqliteDBCT.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	/**
	 * Despite the parameter name, it matches the Creative_url column and passes the value as a
	 * bound argument; it returns true only if some row was deleted.
	 */
	public boolean deleteEntryofCreative(String strpath) 
	{
		Log.e(TAG, "Time deleteEntry() of = " + strpath);
		boolean boolEntryDeleted = false;
		openDB();
		if (sqliteDBCT.delete(DATABASE_TABLE, KEY_CREATIVE_URL + "=?", new String[] {String.valueOf(strpath)}) > 0)
		{
			boolEntryDeleted = true;
		}
		else
		{
			boolEntryDeleted = false;
		}
		Log.e(TAG, "deleteEntry = " + boolEntryDeleted);
		return boolEntryDeleted;
	}

	/**
	 * Returns a cursor over all rows whose URL matches, or null if the query threw; the caller
	 * owns the cursor and must close it.
	 */
	public Cursor fetchCreativepath(String url) 
	{
		Cursor cTemp=null;
		try
		{
			openDB();
			cTemp = sqliteDBCT.rawQuery("SELECT * FROM "+ DATABASE_TABLE + " WHERE "+ KEY_CREATIVE_URL+" = ?", new String[] {String.valueOf(url)});
		}catch(Exception e)
		{
			Log.e(TAG, "Exception   fetch all path entry : " + e);
		}
		return cTemp;
	}
	/**
	 * The first argument requests DISTINCT, but _id is among the selected columns and is unique,
	 * so every row comes back.
	 */
	public Cursor fetchAllPathEntries() 
	{
		Cursor cTemp=null;
		try
		{
			openDB();
			cTemp = sqliteDBCT.query(true,DATABASE_TABLE, new String[] {KEY_ROWID,KEY_CREATIVE_URL,KEY_CREATIVE_FILE_PATH,KEY_CREATIVE_FILE_SIZE,KEY_CREATIVE_CREATED_TIME
			}, null, null, null, null, null, null);
		}catch(Exception e)
		{
			Log.e(TAG, "Exception  fetch all path entry  : " + e);
		}
		return cTemp;
	}
	

	/**
	 * This method update the created time for the banners
	 * @param iRowId		Row id
	 * @param strCreatedTime created time
	 * @return  true , false
	 */
	public boolean updateCreatedTimeForCreatives(int iRowId, String strCreatedTime)
	{
		// Stays false unless update reports at least one changed row; a null handle or an
		// exception also yields false.
		boolean boolUpdate = false;
		try
		{
			openDB();
			ContentValues args = new ContentValues();
			args.put(KEY_CREATIVE_CREATED_TIME, strCreatedTime);
			
			if(sqliteDBCT != null)
			{
				int iUpdate = sqliteDBCT.update(DATABASE_TABLE, args, KEY_ID + "=" + iRowId, null);
				if(iUpdate > 0)
				{
					boolUpdate = true;
				}
				else
				{
					boolUpdate = false;
				}
			}
			else
			{
				Log.i("CreativeTable", "updateCreatedTimeForCreatives(), sqliteDB == null");
			}
			
		}catch(Exception e)
		{
			Log.i(TAG, "error = " + e);
			e.printStackTrace();
		}
		return boolUpdate;
		
	}

	/**
	 * Removes every row with delete; the table and its schema remain.
	 */
	public void dropCreativeTable()
	{
		openDB();
		sqliteDBCT.delete(DATABASE_TABLE, null, null);
		Log.i(TAG, "79 Drop table" + DATABASE_TABLE);

	}

}
