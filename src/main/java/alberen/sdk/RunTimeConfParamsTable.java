/*
 * Stores runtime configuration values in one SQLite table whose columns are all text, and offers
 * insert, update, query and clearing operations on it. Every instance shares one static
 * DatabaseHelper and one static SQLiteDatabase. The helper is built from the context of whichever
 * instance opens the database first. Each operation calls openDB first, which creates or reopens
 * the shared connection as needed; only Reset, deleteTable and the static closeDB close it again.
 * insertRuntimeConfParamsTable adds a full row, and updateRuntimeConfigParamsTable later rewrites
 * chosen columns of the row whose _id is 1.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class RunTimeConfParamsTable {

	/**
	 * Primary key column; KEY_ROWID names the same column, so either constant works in a
	 * selection.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_ROWID = "_id";
	public static final String AD_TO_CLOSE_AFTER = "ad_to_close_after";
	public static final String SKIP_TO_APPEAR_AFTER = "skip_to_appear_after";
	public static final String SKIP_TEXT_LAUNCH_SPLASH = "skip_text_launch_splash";
	public static final String SKIP_TEXT_EXIT_SPLASH= "skip_text_exit_splash";
	public static final String LAUNCH_SPLASH_NOT_CLICK = "launch_splash_not_click";
	public static final String EXIT_SPLASH_NOT_CLICK = "exit_splash_not_click";
	public static final String AD_PLACEMENT_LAUNCH_SPLASH = "ad_placement_launch_splash";
	public static final String AD_PLACEMENT_EXIT_SPLASH = "ad_placement_exit_splash";
	public static final String VIDEO_IN_LANDSCAPE_MODE = "video_in_landscape_mode";
	
	public static final String BANNER_EXPIRY_TIME = "banner_expiry_time";
	public static final String CREATIVE_EXPIRY_TIME = "creative_expiry_time";
	public static final String MIN_NUM_BANNERS_VIDEO = "min_num_banners_video";
	public static final String MIN_NUM_BANNERS_INTER = "min_num_banners_inter";
	public static final String MIN_NUM_BANNERS_IMAGE = "min_num_banners_image";
	public static final String MIN_NUM_BANNERS_TEXT = "min_num_banners_text";
	public static final String AD_TEXT = "ad_text";
	public static final String AD_TEXT_DELAY = "ad_text_delay";
	public static final String AD_FETCH_TIMEOUT = "ad_fetch_timeout";
	public static final String XML_RETRY_LIMIT = "xml_retry_limit";
	
	/**
	 * The column names are the string values, not the constant names. For example,
	 * IS_BOTTOM_ZONE_ACTIVE is the column bottum_zone and AD_PLACEMENT_AT_HEADER is
	 * header_zone_id, so map keys passed to updateRuntimeConfigParamsTable must use these strings.
	 */
	public static final String IS_START_ZONE_ACTIVE = "start_zone";
	public static final String IS_END_ZONE_ACTIVE = "end_zone";
	public static final String IS_TOP_ZONE_ACTIVE= "top_zone";
	public static final String IS_BOTTOM_ZONE_ACTIVE  = "bottum_zone";
	public static final String DEBUG_MODE = "debug_mode";
	public static final String MAX_MEMORY_USED = "max_memory_used";
	public static final String OK_COUNTER = "ok_counter";
	public static final String ERROR_COUNTER = "error_counter";
	public static final String OK_SLEEP = "ok_sleep";
	public static final String ERROR_SLEEP = "error_sleep";
	
	public static final String AD_PLACEMENT_AT_HEADER = "header_zone_id";
	public static final String AD_PLACEMENT_AT_FOOTER = "footer_zone_id";
	public static final String IMAGE_ZONE_ID = "image_zone_id";
	public static final String INTER_ZONE_ID = "inter_zone_id";
	public static final String TEXT_ZONE_ID = "text_zone_id";
	public static final String VIDEO_ZONE_ID = "video_zone_id";
	public static final String RUNTIME_BASE_URL = "base_url";
	
	public static final String AUTO_REFRESH_RATE = "auto_refresh_rate";
	
	public static final String CACHEDELETION_TIMER = "cachedeletion_timer";
	public static final String CACHE_DELETE_TIME_STAMP = "cache_delete_time_stamp";
	public static final String YOUTUBEDELAY_TIMER = "youtubedelay_timer";
	public static final String ISQUEUEAVAILABLE = "isqueueavailable";
	public static final String IS_TOPBTN_POSITION = "isbtnposition";

	public static final String MAX_NUM_BANNERS_VIDEO = "max_num_banners_video";
	public static final String MAX_NUM_BANNERS_INTER = "max_num_banners_inter";
	public static final String MAX_NUM_BANNERS_IMAGE = "max_num_banners_image";
	public static final String MAX_NUM_BANNERS_TEXT = "max_num_banners_text";
	public static final String IS_CRASH_TRACKING_ACTIVE = "is_crash_tracking_active";
	  
	/**
	 * Kept per instance but read only while the shared helper is still null, so once the helper
	 * exists, a later instance's context is ignored.
	 */
	private final Context mCtx;

	/**
	 * Changing the name points the helper at a different file, so rows stored under the old name
	 * are no longer read. Raising only the version makes the helper call onUpgrade on existing
	 * files.
	 */
	private static final String DATABASE_NAME = "runtimeconfig_database_6_0_05";
	private static final String DATABASE_TABLE = "runtimeconfig_6_0_05";
	private static final int DATABASE_VERSION = 6;

	private static final String TAG = "RunTimeConfParamsTable";

	/**
	 * Static, so every instance works on the same connection. A close through any instance, or
	 * through the static closeDB, closes it for all of them until the next openDB.
	 */
	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase sqliteDB = null;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the helper finds a database file with no version set, which means a
			// new file. The table starts empty; rows come only from insertRuntimeConfParamsTable.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only logs a warning and runs no SQL, so existing rows are kept and a column added to
			// DATABASE_CREATE never reaches a table that already exists.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

		}

	}

	/**
	 * Every column is text not null, so counts, timers and flags are stored as strings that
	 * readers must parse. An insert that lacks a value for any column, or passes null, breaks the
	 * constraint and is rejected.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " ("
			+ KEY_ID
			+ " integer primary key autoincrement, "
			+ AD_TO_CLOSE_AFTER
			+ " text not null"
			+ ", "
			+ SKIP_TO_APPEAR_AFTER
			+ " text not null"
			+ ", "
			+ SKIP_TEXT_LAUNCH_SPLASH  
			+ " text not null"
			+ ", "
			+ SKIP_TEXT_EXIT_SPLASH 
			+ " text not null"
			+ ", "
			+ LAUNCH_SPLASH_NOT_CLICK 
			+ " text not null"
			+ ", "
			+ EXIT_SPLASH_NOT_CLICK 
			+ " text not null"
			+ ", "
			+ AD_PLACEMENT_LAUNCH_SPLASH 
			+ " text not null"
			+ ", "
			+ AD_PLACEMENT_EXIT_SPLASH 
			+ " text not null"
			+ ", "
			+ VIDEO_IN_LANDSCAPE_MODE 
			+ " text not null"
			+ ", "
			+ BANNER_EXPIRY_TIME 
			+ " text not null"
			+ ", "
			+ CREATIVE_EXPIRY_TIME 
			+ " text not null"
			+ ", "
			+ MIN_NUM_BANNERS_VIDEO 
			+ " text not null"
			+ ", "
			+ MIN_NUM_BANNERS_INTER 
			+ " text not null"
			+ ", "
			+ MIN_NUM_BANNERS_IMAGE 
			+ " text not null"
			+ ", "
			+ MIN_NUM_BANNERS_TEXT 
			+ " text not null"
			+ ", "
			+ AD_TEXT 
			+ " text not null"
			+ ", "
			+ AD_TEXT_DELAY 
			+ " text not null"
			+ ", "
			+ AD_FETCH_TIMEOUT 
			+ " text not null"
			+ ", "
			+ XML_RETRY_LIMIT 
			+ " text not null "
			
			+ ", "
			+ IS_START_ZONE_ACTIVE 
			+ " text not null "
			+ ", "
			+ IS_END_ZONE_ACTIVE 
			+ " text not null "
			+ ", "
			+ IS_TOP_ZONE_ACTIVE 
			+ " text not null "
			+ ", "
			+ IS_BOTTOM_ZONE_ACTIVE 
			+ " text not null "
			+ ", "
			+ DEBUG_MODE 
			+ " text not null "
			+ ", "
			+ MAX_MEMORY_USED 
			+ " text not null "
			+ ", "
			+ OK_COUNTER 
			+ " text not null "
			+ ", "
			+ ERROR_COUNTER 
			+ " text not null "
			+ ", "
			+ OK_SLEEP 
			+ " text not null "
			+ ", "
			+ ERROR_SLEEP 
			+ " text not null "
			+ ", "
			+ AD_PLACEMENT_AT_HEADER 
			+ " text not null "
			+ ","
			+ AD_PLACEMENT_AT_FOOTER 
			+ " text not null "
			+ ","
			+ IMAGE_ZONE_ID 
			+ " text not null "
			+ ","
			+ INTER_ZONE_ID 
			+ " text not null "
			+ ","
			+ TEXT_ZONE_ID 
			+ " text not null "
			+ ","
			+ VIDEO_ZONE_ID 
			+ " text not null "
			+ ","
			+ RUNTIME_BASE_URL 
			+ " text not null"
			+ ","
			+ AUTO_REFRESH_RATE 
			+ " text not null "
			+ ", "
			+ CACHEDELETION_TIMER 
			+ " text not null"
			+ ","
			+ YOUTUBEDELAY_TIMER 
			+ " text not null"
			+ ","
			+ ISQUEUEAVAILABLE 
			+ " text not null"
			+ ","
			+ IS_TOPBTN_POSITION
			+ " text not null"
			+ ","
			+ MAX_NUM_BANNERS_VIDEO 
			+ " text not null"
			+ ","
			+ MAX_NUM_BANNERS_INTER 
			+ " text not null"
			+ ","
			+ MAX_NUM_BANNERS_IMAGE 
			+ " text not null"
			+ ","
			+ MAX_NUM_BANNERS_TEXT 
			+ " text not null"
			+ ","
			+ IS_CRASH_TRACKING_ACTIVE
			+ " text not null"
			+ ","
			+ CACHE_DELETE_TIME_STAMP
			+ " text not null);";

	public RunTimeConfParamsTable(Context c) {
		this.mCtx = c;
	}

	/**
	 * Calls onUpgrade directly with versions 1 and 1, so the only effects are the warning in the
	 * log and closing the shared connection; no rows are removed.
	 */
	public void Reset() {
		openDB();
		mDbHelper.onUpgrade(sqliteDB, 1, 1);
		closeDB();
	}

	/**
	 * Builds the helper lazily and opens a writable database, or reopens one left closed by
	 * closeDB, which keeps the reference non-null. Exceptions are caught and logged. A failed open
	 * therefore returns null, or the old closed handle, instead of throwing.
	 */
	public SQLiteDatabase openDB() throws SQLException {
		Log.i(TAG, "OPening DataBase Connection....");
		try {
			if (sqliteDB == null) {
				if (mDbHelper == null) {
					mDbHelper = new DatabaseHelper(mCtx);
				}
				sqliteDB = mDbHelper.getWritableDatabase();
			}
			// if DB exists but is not open
			else {
				if (sqliteDB.isOpen() == false) {
					if (mDbHelper == null) {
						mDbHelper = new DatabaseHelper(mCtx);
					}
					sqliteDB = mDbHelper.getWritableDatabase();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception   open DB : " + e);
		}
		return sqliteDB;
	}

	/**
	 * Closes the shared connection but keeps the reference, so the next openDB reopens it through
	 * the isOpen check. A second call in a row does nothing.
	 */
	public static void closeDB() {
		if (sqliteDB != null) {
			if (sqliteDB.isOpen()) {
				sqliteDB.close();
			}
		}
	}
	
	/**
	 * Dropping the table also drops its AUTOINCREMENT counter, so after the recreate the next
	 * insert gets _id 1 again. If openDB left sqliteDB null, the execSQL call throws
	 * NullPointerException.
	 */
	public void deleteTable () {
		openDB ();
		sqliteDB.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		sqliteDB.execSQL(DATABASE_CREATE); 
		closeDB ();
	}
	
	/**
	 * Same drop-and-recreate as deleteTable, but it leaves the shared connection open for calls
	 * that follow.
	 */
	public void dropAndRecreateTable() {
		openDB();
		sqliteDB.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		sqliteDB.execSQL(DATABASE_CREATE);		
	}

	public Cursor fetchAllPathEntries() {
		Log.i(TAG, "fetchAllPathEntries()");
		Cursor cTemp = null;
		try {
			openDB();
			// A distinct query (first argument true) with no selection, grouping or ordering, so
			// the cursor holds every row. The cursor is null if the query throws, and the caller
			// must close it.
			cTemp = sqliteDB
					.query(true,
							DATABASE_TABLE,
							new String[] {
									KEY_ID, 
									AD_TO_CLOSE_AFTER,
									SKIP_TO_APPEAR_AFTER,
									SKIP_TEXT_LAUNCH_SPLASH,
									SKIP_TEXT_EXIT_SPLASH,
									LAUNCH_SPLASH_NOT_CLICK,
									EXIT_SPLASH_NOT_CLICK,
									AD_PLACEMENT_LAUNCH_SPLASH,
									AD_PLACEMENT_EXIT_SPLASH,
									VIDEO_IN_LANDSCAPE_MODE,
									BANNER_EXPIRY_TIME,
									CREATIVE_EXPIRY_TIME,
									MIN_NUM_BANNERS_VIDEO,
									MIN_NUM_BANNERS_INTER,
									MIN_NUM_BANNERS_IMAGE,
									MIN_NUM_BANNERS_TEXT,
									AD_TEXT,
									AD_TEXT_DELAY,
									AD_FETCH_TIMEOUT,
									XML_RETRY_LIMIT,
									IS_START_ZONE_ACTIVE ,
									IS_END_ZONE_ACTIVE ,
									IS_TOP_ZONE_ACTIVE,
									IS_BOTTOM_ZONE_ACTIVE ,
									DEBUG_MODE,
									MAX_MEMORY_USED,
									OK_COUNTER,
									ERROR_COUNTER ,
									OK_SLEEP,
									ERROR_SLEEP,
									AD_PLACEMENT_AT_HEADER ,
									AD_PLACEMENT_AT_FOOTER ,
									IMAGE_ZONE_ID ,
									INTER_ZONE_ID ,
									TEXT_ZONE_ID ,
									VIDEO_ZONE_ID ,
									RUNTIME_BASE_URL ,
									AUTO_REFRESH_RATE ,
									CACHEDELETION_TIMER ,
									YOUTUBEDELAY_TIMER ,
									ISQUEUEAVAILABLE ,
									IS_TOPBTN_POSITION ,
									MAX_NUM_BANNERS_VIDEO ,
									MAX_NUM_BANNERS_INTER ,
									MAX_NUM_BANNERS_IMAGE ,
									MAX_NUM_BANNERS_TEXT ,
									IS_CRASH_TRACKING_ACTIVE ,
									CACHE_DELETE_TIME_STAMP 
									
							}, null, null, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, "Exception   fetchAllPathEngtry : " + e);
		}
		return cTemp;
	}

	public Cursor fetchToCheckAllFieldsPresent() {
		Cursor cTemp = null;
		try {
			openDB();
			// Selects every column the stored table actually has, not the fixed list used by
			// fetchAllPathEntries. A column absent from an older table therefore causes no error
			// here, and shows up only as a missing name in the cursor.
			cTemp = sqliteDB.rawQuery("select * from " + DATABASE_TABLE + ";", null);

		} catch (Exception e) {
			Log.e(TAG, "Exception   check present : " + e);
		}
		return cTemp;
	}

	public boolean deleteEntry(long rowId) {
		boolean boolEntryDeleted = false;
		openDB();
		// rowId is a long, so concatenating it into the where clause always yields a plain number.
		// The result is true when at least one row was removed.
		if (sqliteDB.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0) {
			boolEntryDeleted = true;
		}
		Log.i(TAG, "deleteEntry() = " + boolEntryDeleted);
		return boolEntryDeleted;
	}

	/**
	 * Each call appends a new row whose _id is assigned by AUTOINCREMENT; it never replaces an
	 * existing row. Arguments are positional, so swapping two of them stores each value under the
	 * other's column with no error.
	 */
	public void insertRuntimeConfParamsTable(String strAdToCloseAfter,
			String strSkipToAppearAfter, 
			String strSkipTextLaunchSplash,
			String strSkipTextExitSplash,
			String strLaunchSplashNotClick,
			String strExitSplashNotClick,
			String strAdPlacementLaunchSplash,
			String strAdPlacementExitSplash,
			String strVideoInLandscapeMode,
			String strBannerExpiryTime,
			String strCreativeExpiryTime,
			String strMinNumBannersVideo,
			String strMinNumBannersInter,
			String strMinNumBannersImage,
			String strMinNumBannersText,
			String strAdText,
			String strAdTextDelay,
			String strAdFetchTimeout,
			String strXmlRetryLimit,
			String strStrartZone,
			String strEndZone, 
			String strTopZone, 
			String strBottumZone,
			String strDebugMode,
			String strMaxMemoryUsed,
			String strOkCounter,
			String strErrorCounter ,
			String strOkSleep,
			String strErrorSleep,
			String strHeaderZoneId,
			String strFooterZoneId,
			String strImageZoneId,
			String strInterZoneId,
			String strTextZoneId,
			String strVideoZoneId,
			String strRuntimeBaseURL,
			String strAutoRefreshRate,
			String strCacheTimer,
			String strYoutubeDalayTimer,
			String strIsQueueAvailable,
			String strIsTopBtnPosition,
			String strMaxNumBannersVideo,
			String strMaxNumBannersInter,
			String strMaxNumBannersImage,
			String strMaxNumBannersText,
			String strCrashTrackingActive,
			String strCacheDeleteTimeStamp
			) {
		// Opens, or reuses, the shared connection, which stays open after the insert.
		openDB();
		ContentValues args = new ContentValues();
		args.put(AD_TO_CLOSE_AFTER, strAdToCloseAfter);
		args.put(SKIP_TO_APPEAR_AFTER, strSkipToAppearAfter);
		args.put(SKIP_TEXT_LAUNCH_SPLASH, strSkipTextLaunchSplash);
		args.put(SKIP_TEXT_EXIT_SPLASH, strSkipTextExitSplash);
		args.put(LAUNCH_SPLASH_NOT_CLICK, strLaunchSplashNotClick);
		args.put(EXIT_SPLASH_NOT_CLICK, strExitSplashNotClick);
		args.put(AD_PLACEMENT_LAUNCH_SPLASH, strAdPlacementLaunchSplash); 
		args.put(AD_PLACEMENT_EXIT_SPLASH, strAdPlacementExitSplash);
		args.put(VIDEO_IN_LANDSCAPE_MODE, strVideoInLandscapeMode);
		args.put(BANNER_EXPIRY_TIME, strBannerExpiryTime);
		args.put(CREATIVE_EXPIRY_TIME, strCreativeExpiryTime);
		args.put(MIN_NUM_BANNERS_VIDEO, strMinNumBannersVideo);
		args.put(MIN_NUM_BANNERS_INTER, strMinNumBannersInter);
		args.put(MIN_NUM_BANNERS_IMAGE, strMinNumBannersImage);
		args.put(MIN_NUM_BANNERS_TEXT, strMinNumBannersText);
		args.put(AD_TEXT, strAdText);
		args.put(AD_TEXT_DELAY, strAdTextDelay);
		args.put(AD_FETCH_TIMEOUT, strAdFetchTimeout);
		args.put(XML_RETRY_LIMIT, strXmlRetryLimit);
		
		args.put(IS_START_ZONE_ACTIVE, strStrartZone);
		args.put(IS_END_ZONE_ACTIVE, strEndZone);
		args.put(IS_TOP_ZONE_ACTIVE, strTopZone);
		args.put(IS_BOTTOM_ZONE_ACTIVE, strBottumZone);
		args.put(DEBUG_MODE,strDebugMode );
		args.put(MAX_MEMORY_USED,strMaxMemoryUsed );
		args.put(OK_COUNTER,strOkCounter );
		args.put(ERROR_COUNTER,strErrorCounter );
		args.put(OK_SLEEP,strOkSleep );
		args.put(ERROR_SLEEP,strErrorSleep );
		args.put(AD_PLACEMENT_AT_HEADER,strHeaderZoneId );
		args.put(AD_PLACEMENT_AT_FOOTER,strFooterZoneId );
		args.put(IMAGE_ZONE_ID,strImageZoneId );
		args.put(INTER_ZONE_ID,strInterZoneId );
		args.put(TEXT_ZONE_ID,strTextZoneId );
		args.put(VIDEO_ZONE_ID,strVideoZoneId );
		args.put(RUNTIME_BASE_URL,strRuntimeBaseURL );
				
		args.put(AUTO_REFRESH_RATE, strAutoRefreshRate);
        args.put(CACHEDELETION_TIMER, strCacheTimer);
        args.put(YOUTUBEDELAY_TIMER, strYoutubeDalayTimer);
        args.put(ISQUEUEAVAILABLE,strIsQueueAvailable );
        args.put(IS_TOPBTN_POSITION,strIsTopBtnPosition );
        args.put(MAX_NUM_BANNERS_VIDEO,strMaxNumBannersVideo );
        args.put(MAX_NUM_BANNERS_INTER,strMaxNumBannersInter );
        args.put(MAX_NUM_BANNERS_IMAGE,strMaxNumBannersImage );
        args.put(MAX_NUM_BANNERS_TEXT,strMaxNumBannersText );
        args.put(IS_CRASH_TRACKING_ACTIVE,strCrashTrackingActive );
        args.put(CACHE_DELETE_TIME_STAMP,strCacheDeleteTimeStamp );
        
		if (sqliteDB != null) {
			// insert reports failure by returning -1 rather than throwing, for example when any
			// argument is null. The result is only logged, so the caller cannot tell whether the
			// row was stored.
			long lResult = sqliteDB.insert(DATABASE_TABLE, null, args);
			if (lResult == -1) {
				Log.i(TAG,
						"insertOperation in runtimeconfig_6, row didn't get entered");
			} else {
				Log.i(TAG,
						"insertOperation in runtimeconfig_6, inserted successfully: "
								+ strIsTopBtnPosition);
			}
		}
	}

	/**
	 * Writes each map entry into the column named by its key, and changes only the row whose _id
	 * is 1. An empty map makes update throw IllegalArgumentException, and a key that is not a
	 * column name makes it throw an SQLite error. Neither is caught here.
	 */
	public void updateRuntimeConfigParamsTable(HashMap<String,String> runtimeValues) {
		openDB();
		ContentValues args = new ContentValues();
        Set<String> keySet = runtimeValues.keySet();
        for(String key:keySet)
        {
        	args.put(key, runtimeValues.get(key));
        	Log.i("","robin tarvell    " + key);
        }
		if (sqliteDB != null) {
			// For example, {"debug_mode": "1"} changes that column in row 1 and returns 1. If no
			// row has _id 1, it returns 0 and logs "row not updated".
			int iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ID + "=" + "1", null);
				if(iUpdate>0){
					Log.i(TAG, "updateOperation in runtimeconfig_6, row updated successfully: " + iUpdate);
				}else {
					Log.i(TAG, "updateOperation in runtimeconfig_6, row not updated " + iUpdate);
				}
			}
		}
	/**
	 * Deletes every row but keeps the table and its AUTOINCREMENT counter. If the only row had _id
	 * 1, the next insert gets _id 2, and updateRuntimeConfigParamsTable then matches no row.
	 * deleteTable resets the counter; this method does not.
	 */
	public void dropRunTimeTable () {
		openDB ();
		sqliteDB.delete(DATABASE_TABLE, null, null);
		Log.i(TAG, "79 Drop table" + DATABASE_TABLE);
	}
}
