/*
 * Stores image records in one SQLite table whose nineteen columns besides the id hold URLs, file
 * paths, tracking URLs, sizes, times, a counter and an MD5 value, all as text. Every instance
 * shares one static helper and one static connection. Each public method first calls openDB, which
 * builds the helper from the first caller's context and reopens the connection after closeDB has
 * closed it. Rows are written by createPathEntry and the two update methods. They are read by the
 * two fetch methods, which return live cursors, and removed one at a time by id through
 * deleteEntry or all at once by the other delete methods.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Blob;

/* 
 * Table information
 */
public class ImagePathUrlTable
{
	private static final String 	TAG 					= "ImagePathUrlTable";
	private static final String 	DATABASE_TABLE 			= "image_6";
    private static final int 		DATABASE_VERSION 		= 6;
    private static final String 	DATABASE_NAME 			= "image_database_6";
    
	// Fields of the database table
	public static final String 		KEY_ID 					= "_id";
	/**
	 * Same column as KEY_ID, the autoincrement primary key, so ids given to deleteEntry and the
	 * update methods match the _id values returned by fetchAllPathEntries.
	 */
	public static final String 		KEY_ROWID 				= "_id";
	public static final String 		KEY_Banner_Counter 		= "counter";
	public static final String	 	KEY_IMAGE_URL 			= "image_url";
	public static final String 		KEY_IMAGE_PATH 			= "image_path";
	public static final String 		KEY_CREATED_TIME 		= "image_created_time";
	public static final String 		KEY_IMAGE_SIZE 			= "image_size";
	public static final String 		KEY_IMAGE_HEIGHT 		= "image_height";
	public static final String 		KEY_IMAGE_CLICK_URL 	= "image_click";
	public static final String 		KEY_IMAGE_LOG_URL 		= "image_log";
	public static final String 		KEY_IMAGE_TYPE 			= "image_type";
	public static final String 		KEY_IMAGE_BANNER_ID		= "image_bannerId";
	public static final String 		KEY_IMAGE_ZONE_ID		= "image_zoneId";
	public static final String 		KEY_IMAGE_VIDEOTRACK_URL= "video_trackurl";
	public static final String 		KEY_IMAGE_CLICK_TRACK_URL= "image_clicktrack";
	public static final String 		KEY_IMAGE_START_TRACK_URL= "image_vdstarttrack";
	public static final String 		KEY_IMAGE_FIRST_TRACK_URL= "image_vdfirsttrack";
	public static final String 		KEY_IMAGE_SECOND_TRACK_URL= "image_vdsecondtrack";
	public static final String 		KEY_IMAGE_MIDPOINT_TRACK_URL= "image_vdmidpointtrack";
	public static final String 		KEY_IMAGE_COMPLETE_TRACK_URL= "image_vdcompletetrack";
	public static final String 		KEY_MD5_BANNER 	= "image_md5_banner";
	private final Context 			mCtx;
	/**
	 * Static, so every instance shares these; the helper is built only once, from whichever
	 * context reaches openDB first, and contexts of later instances are not used for it.
	 */
	private static DatabaseHelper 	mDbHelper 				= null;
	private static SQLiteDatabase 	sqliteDB 				= null;
	/**
	 * Every column except _id is text not null, so numeric values such as size, height and the
	 * counter are stored and read back as strings, and SQLite rejects any row with a null field.
	 */
	private static final String 	DATABASE_CREATE 		=
	        "create table " + DATABASE_TABLE + 
	        	" (" + KEY_ID + " integer primary key autoincrement, "
	        		 + KEY_Banner_Counter + " text not null, "
	        		 + KEY_IMAGE_URL + " text not null, "
					 + KEY_IMAGE_PATH + " text not null, "
					 + KEY_CREATED_TIME + " text not null, "
					 + KEY_IMAGE_SIZE + " text not null, "
					 + KEY_IMAGE_HEIGHT + " text not null, " 
					 + KEY_IMAGE_CLICK_URL + " text not null, " 
					 + KEY_IMAGE_LOG_URL + " text not null, "
					 + KEY_IMAGE_TYPE + " text not null, "  
					 + KEY_IMAGE_BANNER_ID + " text not null, "  
					 + KEY_IMAGE_ZONE_ID + " text not null, "
					 + KEY_IMAGE_VIDEOTRACK_URL + " text not null, "  
					 + KEY_IMAGE_CLICK_TRACK_URL + " text not null, " 
					 + KEY_IMAGE_START_TRACK_URL + " text not null, "  
					 + KEY_IMAGE_FIRST_TRACK_URL + " text not null, "  
					 + KEY_IMAGE_SECOND_TRACK_URL + " text not null, "  
					 + KEY_IMAGE_MIDPOINT_TRACK_URL + " text not null, " 
					 + KEY_IMAGE_COMPLETE_TRACK_URL + " text not null, "
					 + KEY_MD5_BANNER + " text not null" + ");";
	public static Blob b;
	
	/**
	 * The context is used only to build the shared helper on the first openDB call.
	 */
	public ImagePathUrlTable(Context ctx)
	{
			this.mCtx = ctx;
	}
     	
	/**
	 * Opens the shared connection, runs the helper's upgrade hook with both versions set to 1,
	 * then closes the connection; the hook as written only writes a warning to the log, so rows
	 * and schema stay as they were.
	 */
	public void Reset()
 	{
		openDB();
		
         mDbHelper.onUpgrade(sqliteDB, 1, 1);
        
         closeDB();
	}
     
	/*
     * open DB connection
     */     
     public SQLiteDatabase openDB() throws SQLException 
     {    
    	 // First use: build the helper if needed and get a writable connection, which makes
    	 // SQLiteOpenHelper run onCreate to build the table when the database file does not yet
    	 // exist.
    	 if (sqliteDB == null)
    	 {
    		 if(mDbHelper==null)
    		 {
    			 mDbHelper = new DatabaseHelper(mCtx);
    		 }
    		 sqliteDB = mDbHelper.getWritableDatabase();
    	 }
    	 else if(!sqliteDB.isOpen())
    	 {
    		 sqliteDB = mDbHelper.getWritableDatabase();
    	 }
        return sqliteDB;
    }
     
    /*
     * close DB connection
     */
     public static void closeDB()
     {   
    	 // Closes the connection shared by all instances, so any cursor still open from a fetch
    	 // method becomes unusable; the field is not cleared, and the next openDB reopens it.
    	 if(sqliteDB != null 
    			 && sqliteDB.isOpen())
 		 {
    		sqliteDB.close();
    	 }
     }
     
     /**
      * Ties the database name and version to this table; onCreate builds the table on a fresh
      * database file.
      */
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
          * Called by SQLiteOpenHelper when the stored version is lower than DATABASE_VERSION, and
          * directly by Reset; it only logs, leaving any existing table as it is.
          */
         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, 
         int newVersion) 
         {        
             Log.w(TAG, "Upgrading database from version " + oldVersion 
                     + " to "
                     + newVersion + ", which will destroy all old data");
             
         }
     }	 
	 
     
    /*
     * write the information of the file to DB table
     */
     
     public void createPathEntry(String strBannerCounter,
    		 String strImgUrl,String strImgPath,
    		 String strCreatedTime, String strSize,
    		 String strHeight, String strClickURL,
    		 String strLogURL, String strType,
    		 String strBannerId, String strZoneId,
    		 String strVidTrack,String strClickTrackURL,
    		 String strStartQURL,String strFirstQURL,
    		 String strSecondQURL,String strMidPointQURL,
    		 String strCompleteQURL,String strMD5)
     {
    	 // Each argument is put under its column as a plain string; a null argument breaks the NOT
    	 // NULL constraint, and SQLiteDatabase.insert then logs the error and returns -1 instead
    	 // of throwing.
    	 openDB();    	 
    	 ContentValues cv = new ContentValues();
    	 
    	 cv.put(KEY_Banner_Counter, strBannerCounter);
    	 cv.put(KEY_IMAGE_URL, strImgUrl);
    	 cv.put(KEY_IMAGE_PATH, strImgPath);
    	 cv.put(KEY_CREATED_TIME, strCreatedTime);
    	 cv.put(KEY_IMAGE_SIZE, strSize);
    	 cv.put(KEY_IMAGE_HEIGHT, strHeight);
    	 cv.put(KEY_IMAGE_CLICK_URL, strClickURL);
    	 cv.put(KEY_IMAGE_LOG_URL, strLogURL);
    	 cv.put(KEY_IMAGE_TYPE, strType);
    	 cv.put(KEY_IMAGE_BANNER_ID, strBannerId);
    	 cv.put(KEY_IMAGE_ZONE_ID, strZoneId);
    	 cv.put(KEY_IMAGE_VIDEOTRACK_URL, strVidTrack);
    	 cv.put(KEY_IMAGE_CLICK_TRACK_URL, strClickTrackURL);
    	 cv.put(KEY_IMAGE_START_TRACK_URL, strStartQURL);
    	 cv.put(KEY_IMAGE_FIRST_TRACK_URL, strFirstQURL);
    	 cv.put(KEY_IMAGE_SECOND_TRACK_URL, strSecondQURL);
    	 cv.put(KEY_IMAGE_MIDPOINT_TRACK_URL, strMidPointQURL);
    	 cv.put(KEY_IMAGE_COMPLETE_TRACK_URL, strCompleteQURL);
    	 cv.put(KEY_MD5_BANNER, strMD5);

    	 if(sqliteDB != null)
    	 {
    		 // The new row id returned by insert is not kept, so callers find the row again
    		 // through fetchAllPathEntries or fetchBannerType.
    		 sqliteDB.insert(DATABASE_TABLE, null, cv);
    	 }
     }
     
   
     
 	/**
 	 * A null where clause matches every row, so all rows go and the shared connection is closed;
 	 * the table and its autoincrement sequence remain.
 	 */
 	public void deleteTable()
 	{
 		openDB();
 		sqliteDB.delete(DATABASE_TABLE, null, null);
 		closeDB();
 	}
 	
    /**
     * Same removal as deleteTable but leaves the connection open and returns true only when at
     * least one row existed; an empty table gives false.
     */
    public boolean deleteData()
    {
        openDB();
        return sqliteDB.delete(DATABASE_TABLE, null, null) > 0;
    }
    
    /**
     * Matches the MD5 column against the argument, bound as a query parameter; String.valueOf
     * turns a null argument into the text "null", so the query still runs instead of failing on a
     * null bind.
     */
    public Cursor fetchBannerType(String url)
    {    	 
    	Cursor cTemp = null;
    	
    	try
    	{
        	
	        openDB();         
	        cTemp = sqliteDB.rawQuery("SELECT * FROM "+ DATABASE_TABLE + " WHERE image_md5_banner = ?",
	        		new String[]{ String.valueOf(url) });
	        
 		}
    	
    	catch (Exception e) 
    	{
    		// Any failure, including one in openDB, is logged and leaves cTemp null, so callers
    		// get null instead of a cursor.
    		Log.e(TAG, "Exception   fetch all path entry : "+e);
		}
    	        
    	
    	// The cursor stays tied to the shared static connection, so a closeDB call from any
    	// instance makes it unusable.
    	return cTemp;
    }
    
     
    /*
     *  fetch all entries in the table
     */  
    public Cursor fetchAllPathEntries()
    {    	 
    	Cursor cTemp = null;
    	
    	try
    	{
        	
	        openDB();    
	        
	        // A distinct query with no selection, grouping, ordering or limit; since _id differs
	        // in every row, distinct drops nothing and every row comes back with _id as the first
	        // column.
	        cTemp = sqliteDB.query(true, DATABASE_TABLE, 
	        		new String[]{ 
	        		KEY_ID,
	        		KEY_Banner_Counter,
	        		KEY_IMAGE_URL,
					KEY_IMAGE_PATH,
					KEY_CREATED_TIME,
					KEY_IMAGE_SIZE,
	        		KEY_IMAGE_HEIGHT, 
					KEY_IMAGE_CLICK_URL, 
					KEY_IMAGE_LOG_URL,
					KEY_IMAGE_TYPE, 
					KEY_IMAGE_BANNER_ID, 
					KEY_IMAGE_ZONE_ID,
					KEY_IMAGE_VIDEOTRACK_URL,
					KEY_IMAGE_CLICK_TRACK_URL,  
					KEY_IMAGE_START_TRACK_URL,
					KEY_IMAGE_FIRST_TRACK_URL,
					KEY_IMAGE_SECOND_TRACK_URL,
					KEY_IMAGE_MIDPOINT_TRACK_URL,
					KEY_IMAGE_COMPLETE_TRACK_URL,
					KEY_MD5_BANNER}, 
	                    null, 
	                    null, 
	                    null, 
	                    null,
	                    null,
	                    null);
	         
 		}
    	catch (Exception e) 
    	{
    		// As in fetchBannerType, a failure leaves the returned cursor null.
    		Log.e(TAG, "Exception   fetch all path entry : "+e);
		}    
    	return cTemp;
    }
    
    /* 
     * delete the entry in the DB table
     * accroding to the row number
     */    
     public boolean deleteEntry(long rowId)
     {   	 
    	 boolean boolEntryDeleted;
    	 
    	 openDB();
    	 // The id is concatenated into the where clause; as a long it can hold only digits and a
    	 // sign. _id is the primary key, so at most one row matches: true means that row was
    	 // removed, false that no row had that id.
    	 boolEntryDeleted = sqliteDB.delete(DATABASE_TABLE, KEY_ROWID + 
    			 				"=" + rowId, null) > 0;
    	 
    	 Log.i(TAG, "deleteEntry() = " + boolEntryDeleted);
         
    	 return boolEntryDeleted; 
     }
     
     /**
      * Returns true only when a row with that id exists and its creation time was replaced; an
      * unknown id gives false.
      */
     public boolean updateCreatedTime(int iRowId, String strCreatedTime)
     {
     	 openDB(); 
     	 boolean boolUpdate = false;
     	 int iUpdate = 0;
         ContentValues args = new ContentValues();
         args.put(KEY_CREATED_TIME, strCreatedTime);

         if(sqliteDB != null)
         {
        	 iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID + 
           "=" + iRowId, null);
        	  
             if(iUpdate > 0)
            	 boolUpdate = true;
             else
            	 boolUpdate = false;
         }
         else
         {
        	 // Only logged; the method then returns false.
        	 Log.i(TAG, "updateCreatedTime(), sqliteDB == null");
         }
         
		return boolUpdate;
     }
     
     /**
      * Same steps as updateCreatedTime, applied to the counter column: true if the row with that
      * id was updated, false if no row matched.
      */
     public boolean updateBannerCounter(int iRowId, String strBannerCounter)
     {
     	 openDB(); 
     	 
     	 boolean boolUpdate = false;
     	 int iUpdate = 0;
     	 
         ContentValues args = new ContentValues();
         args.put(KEY_Banner_Counter, strBannerCounter);

         if(sqliteDB != null)
         {
        	 iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID + 
           "=" + iRowId, null);
        	  
             if(iUpdate > 0)
            	 boolUpdate = true;
             else
            	 boolUpdate = false;
         }
         
		return boolUpdate;
     }
     
     /**
      * Removes rows, not the table: the schema stays so later inserts still work, and unlike
      * deleteTable the connection is left open.
      */
     public void dropImagePathTable()
 	{
 		openDB();
        
        sqliteDB.delete(DATABASE_TABLE, null, null);
        
        Log.i(TAG, "79 Drop table" + DATABASE_TABLE); 
 	}
}
