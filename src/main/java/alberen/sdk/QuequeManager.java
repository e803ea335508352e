/*
 * Keeps a queue of URL records in a local SQLite table, each row holding an auto-assigned id, a
 * type, a loc and a URL. Callers add rows with addQuequeUrl, read all rows through the Cursor from
 * getQuequeUrl and remove handled rows by id with deleteQuequeUrl.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuequeManager  extends SQLiteOpenHelper  {

	private static final String DATABASE_NAME = "quequeManager";
	private static final String TABLE_NAME = "qManager";
	private static final int DATABASE_VERSION = 1;
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_LOC = "loc";
	private static final String KEY_URL = "URL";

	public QuequeManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The INTEGER PRIMARY KEY id column aliases SQLite's rowid, so inserts that omit it get a
		// new id automatically.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE "+TABLE_NAME
				+"("+KEY_ID+" INTEGER PRIMARY KEY,"
				+KEY_TYPE+" TEXT,"
				+KEY_LOC+" TEXT,"
				+KEY_URL+" TEXT )";

		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	/**
	 * Any version change drops the table, discarding queued rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Each call opens the writable database and closes it after the single insert; strBannerloc is
	 * not stored.
	 */
	void addQuequeUrl(String type,String loc,String url,String strBannerloc){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE, type); 
		values.put(KEY_LOC, loc);
		values.put(KEY_URL, url);
		// Inserting Row
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}

	public void deleteQuequeUrl(int key_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_ID + " = " + key_id, null);
		db.close(); // Closing database connection
	}


	/**
	 * Returns all rows with no ordering clause; the database stays open because the cursor reads
	 * from it, and closing the cursor is left to the caller.
	 */
	public Cursor getQuequeUrl() {
		String countQuery = "SELECT  * FROM "+TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		return cursor;
	}


}
