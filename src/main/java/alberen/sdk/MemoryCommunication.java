/*
 * Keeps an on-device cache of ad creatives across four tables: a per-entry path table, a table of
 * downloaded creative files, a single-row totals table counting cached banners by kind, and a
 * single-row time table holding the bytes used. checkDBForImagePath is the entry point. It deletes
 * zero-count entries and, when the runtime flags and the maximum banner total allow it, calls
 * fetchImage. fetchImage stores text, html and youtube entries directly and sends image and video
 * URLs to fetchImageFinally, which reuses an already-cached file or calls downloadCreative. Each
 * stored creative updates the totals through updateTotalBanners and usually the byte count through
 * increaseAlreadyOccupiedMemory; checkMemoryLeft(int) evicts zero-count entries before a download
 * is kept. Every table is created lazily from DisplayBanners.contextAppContext, so that context
 * must be set before any call.
 */
package alberen.sdk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MemoryCommunication {
	/**
	 * Created and opened on first use by checkDBForImagePath or fetchImageFinally. It holds one
	 * row per stored creative URL and file path, and fetchImageFinally uses it to avoid
	 * downloading the same URL twice.
	 */
	CreativeTable creativeCachedTable;
	/**
	 * Path table with one row per cached entry. The columns read here are 0 id, 1 counter (created
	 * as "1"), 3 stored path or inline html, 4 expiry time and 5 size.
	 */
	ImagePathUrlTable imgPathUrlTable;
	/**
	 * Single-row table: column 0 is the row id used for updates, and column 3 holds the bytes
	 * currently counted as occupied.
	 */
	TimeTable timeTable;
	/**
	 * Read as a single row whose columns 1 to 4 hold the video, interstitial, image and text
	 * counts as strings.
	 */
	TotalBannersTable totalBannerTable;
	
	/**
	 * Written by checkMemoryLeft(int) and read by downloadCreative to decide whether a finished
	 * download is kept. It starts false and otherwise keeps its value from the last check.
	 */
	boolean boolShouldStoreBanner = false;
	
	
	final String TAG = "MC";

	/**
	 * URL of the video download in progress, shared by all instances. fetchImageFinally skips a
	 * second download of the same URL while it is set, and downloadCreative resets it to empty
	 * when a video download ends or fails.
	 */
	public static String downloadurl = "";

	/**
	 * Returns the absolute path of the app's private files directory, or an empty string if the
	 * context is missing or the lookup throws. fetchImage appends "/" plus a hashed file name to
	 * it.
	 */
	public String getDirectoryPath() {
		File cacheDir = null;
		String strPathTemp = "";

		try {

			cacheDir = DisplayBanners.contextAppContext.getFilesDir();

			strPathTemp = strPathTemp + cacheDir.getAbsolutePath();

		} catch (Exception e) {

			Log.e(TAG,"Exception getDPath   : " + e);
		}

		return strPathTemp;
	}
	
	/**
	 * Set by fetchImageFinally when it catches an exception; nothing in this class resets it.
	 */
	static boolean boolErrorOccured = false;
	/**
	 * Reads the single totals row and returns true when the table is empty or any of the four
	 * counts is below its Constants minimum. Example: with a video minimum of 2 and a stored video
	 * count of 1, the minimum test fails and the result is true. When every minimum is met, or
	 * when an exception is reported, it returns false.
	 */
	public boolean checkBannersStatusForRetrievingNewData()
	{
		boolean boolNeedFetching = false;
		try
		{
			Cursor cTotalBannerTable;
			int iNumRowsTotalBannerTable;
			
			// Constants.listNeedFetching is reset to a new empty list on every call, before any
			// table is read.
			Constants.listNeedFetching = new ArrayList<Integer>();
			
			if(totalBannerTable == null)
			 totalBannerTable = new TotalBannersTable(
					DisplayBanners.contextAppContext);
			
			 cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
			 
			 iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
			 
			if (iNumRowsTotalBannerTable > 0) {
				
				cTotalBannerTable.moveToNext();
				// A non-numeric count throws here; the exception is reported and the method
				// returns false.
				int iTotalVideoBanners = Integer.parseInt(cTotalBannerTable.getString(1));
				int iTotalInterstitialBanners = Integer.parseInt(cTotalBannerTable.getString(2));
				int iTotalImageBanners = Integer.parseInt(cTotalBannerTable.getString(3));
				int iTotalTextBanners = Integer.parseInt(cTotalBannerTable.getString(4));
				if( (iTotalVideoBanners >= Constants.iminVideoBanners) && (iTotalInterstitialBanners >= Constants.iminInterstitialBanners)
						&& (iTotalImageBanners >= Constants.iminImageBanners) && (iTotalTextBanners >= Constants.iminTextBanners))
				{
					if((iTotalVideoBanners == Constants.imaxVideoBanners) || (iTotalInterstitialBanners == Constants.imaxInterstitialBanners)
							|| (iTotalImageBanners == Constants.imaxImageBanners) || (iTotalTextBanners == Constants.imaxTextBanners))
						boolNeedFetching = false;
				}							
				else
				{
					boolNeedFetching = true;
				}
				
				if(cTotalBannerTable != null)
					cTotalBannerTable.close();
			}
			else
			{
				boolNeedFetching = true;
				cTotalBannerTable.close();
			}
		}
		catch(Exception e)
		{
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_chkBannerStatus", "", Constants.strPublisherId, "", "");
		}
		return boolNeedFetching;
	}
	
	/**
	 * Fetches the banner creative and caches it when the runtime parameters
	 * allow it and the cache has not reached its maximum number of banners.
	 * 
	 * @param strURLToMatch
	 *            URL or content of the banner creative.
	 */
	public void checkDBForImagePath(String strURLToMatch, String strType,
			String strExpiryTime, String strDisplayCount, String strHeight,
			String strClickURL, String strLogURL, String strBannerId,
			String strZoneId, String strVidTrack, String strClickTrackURL,
			String strStartQURL, String strFirstQURL, String strSecondQURL,
			String strMidPointQURL, String strCompleteQURL,String strMD5ForBanner) {
		try {
			Cursor cImagePathUrlTable;
			int iNumRowsImagePathURLTab;
			boolean boolUrlMatched = false;

			if (imgPathUrlTable == null)
				imgPathUrlTable = new ImagePathUrlTable(
						DisplayBanners.contextAppContext);
			
			if (totalBannerTable == null)
				totalBannerTable = new TotalBannersTable(
						DisplayBanners.contextAppContext);
			if(creativeCachedTable==null)
			{
				
				creativeCachedTable = new CreativeTable(DisplayBanners.contextAppContext);
				creativeCachedTable.open();
			}
			// Zero-count entries are removed first, so the row count read next covers only entries
			// that still have a count.
			checkZeroCountBannersInTable();
			cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			
			iNumRowsImagePathURLTab = cImagePathUrlTable.getCount();
			
			Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
			int iNumRowsCreativeTable = cCreativeCachedTable.getCount();
			
			String creativeUrl;
			// The creative table rows are only logged here; the reuse decision is made later by
			// fetchImageFinally.
			if(iNumRowsCreativeTable>0)
			{
				for(int i=0;i<iNumRowsCreativeTable;i++)
				{
					cCreativeCachedTable.moveToNext();
					creativeUrl = cCreativeCachedTable.getString(1);
					Log.i(TAG,"checkDBForImagePath2(), creative url = "+
							creativeUrl);
				}
			}

			if (iNumRowsImagePathURLTab > 0) {

				if (!boolUrlMatched) {
					// Video and interstitial types also need DisplayAds.boolRuntimeParamsSet,
					// while the image or text flag alone is enough. A new fetch happens only while
					// the entry count is below the sum of the four maximums.
					if (((DisplayAds.boolRuntimeParamsSet)&&(Constants.isVideoSet || Constants.isInterstitialSet)) || Constants.isImageSet || Constants.isTextSet)
					{
						// Fetch the image, put in file system and its path in
						// table

						int tMaxbanner=Constants.imaxVideoBanners+Constants.imaxInterstitialBanners+Constants.imaxImageBanners+Constants.imaxTextBanners;
						if(Constants.boolDebug)
						{
							Log.i(TAG,"Total max banner   "+tMaxbanner);
						}
						if(Constants.boolDebug)
						{
							Log.i(TAG,"Total max banner in t   "+ iNumRowsImagePathURLTab);
						}

						//check for max banner size
						if( iNumRowsImagePathURLTab < tMaxbanner )
						{

							// Example: maximums of 2, 2, 3 and 3 sum to 10, so a table already
							// holding 10 entries fetches nothing more.
							fetchImage(strType, strExpiryTime, strDisplayCount,
									strURLToMatch, strHeight, strClickURL, strLogURL,
									strBannerId, strZoneId, strVidTrack,
									strClickTrackURL, strStartQURL, strFirstQURL,
									strSecondQURL, strMidPointQURL, strCompleteQURL,
									strMD5ForBanner);
						}
					}
				}

				// do not fetch images
				else {
					if (cImagePathUrlTable != null) {
						cImagePathUrlTable.close();
						cImagePathUrlTable = null;
					}
					
					if(cCreativeCachedTable != null)
					{
						cCreativeCachedTable.close();
						cCreativeCachedTable = null;
					}
				}
			} else {
				// With an empty path table there is no maximum check, so the first creative is
				// attempted whenever the flags allow it.
				if (((DisplayAds.boolRuntimeParamsSet)&&(Constants.isVideoSet || Constants.isInterstitialSet))|| Constants.isImageSet || Constants.isTextSet)
				{
					//fetching first time.
					fetchImage(strType, strExpiryTime, strDisplayCount,
							strURLToMatch, strHeight, strClickURL, strLogURL,
							strBannerId, strZoneId, strVidTrack, strClickTrackURL,
							strStartQURL, strFirstQURL, strSecondQURL,
							strMidPointQURL, strCompleteQURL, strMD5ForBanner);	
				}
			}

			// Close the cursors
			if (cImagePathUrlTable != null)
				cImagePathUrlTable.close();
			if(cCreativeCachedTable != null)
				cCreativeCachedTable.close();
			

		} catch (Exception e) {
			// Any failure, including a null table or context, is logged and reported with the URL
			// and zone, and nothing is thrown to the caller.
			Log.e(TAG,"Exception  check db path image path  : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_chkDbForImgPAth", strURLToMatch, Constants.strPublisherId, strZoneId, "");
		}
	}

	/**
	 * Method updates total banners table to keep track of total number of video
	 * and non video banners cached in the file system.
	 * 
	 * @param strType
	 * @param strHeight
	 * @param strExpiryTime
	 * @param strDisplayCount
	 */
	public void updateTotalBanners(String strType, String strHeight,
			String strExpiryTime, String strDisplayCount) {

		// Adds strDisplayCount to the totals column for the type: 1 for video, 2 for web taller
		// than 240, 3 for other web, 4 for txt. With no row yet, it creates one with the count in
		// that column and "0" elsewhere. The add happens only while the stored count is at most
		// its maximum, so a total can pass the maximum by up to one display count. Example:
		// maximum 3, stored 3, display count 2 gives 5. Any other type changes nothing.
		try {

			Log.i(TAG,"updateTotalBanners  strType  "+strType+"   strHeight    "+strHeight+"   strExpiryTime    "+strExpiryTime+"   strDisplayCount    "+strDisplayCount);

			Cursor cTotalBannerTable;
			int iNumRowsTotalBannerTable;
			if (totalBannerTable == null){	
				
				Log.i(TAG, "In Entry vupdateTotalBanners() totalBannerTable is null");
				totalBannerTable = new TotalBannersTable(
						DisplayBanners.contextAppContext);
			}

			cTotalBannerTable = totalBannerTable.fetchAllPathEntries();

			iNumRowsTotalBannerTable = cTotalBannerTable
					.getCount();

			if (strType.equalsIgnoreCase("video")) {
				Log.i(TAG, "vupdateTotalBanners() video option");
				if(iNumRowsTotalBannerTable > 0 )
				{
					cTotalBannerTable.moveToNext();
					int iTotalVideo = Integer.parseInt(cTotalBannerTable.getString(1));
					if(iTotalVideo <= Constants.imaxVideoBanners)
					{
						Log.i(TAG, "in check vupdateTotalBanners(), iTotalVideo = "+iTotalVideo);
						totalBannerTable.updateNumberOfBanners(1, "" + (Integer.parseInt(strDisplayCount) + iTotalVideo));
						int videobanner = Integer.parseInt(cTotalBannerTable.getString(1));
						Log.i(TAG, "vupdateTotalBanners(), videobanner after updating = "+videobanner);

					}
				}
				else
				{
					totalBannerTable.createPathEntry("" + strDisplayCount, "0", "0", "0");
				}
			} else if (strType.equalsIgnoreCase("web")) {
				if(iNumRowsTotalBannerTable > 0 )
				{
				// A height of exactly 240 counts as an image here, not an interstitial.
				int iHeight = Integer.parseInt(strHeight);
				cTotalBannerTable.moveToNext();
				if (iHeight > 240) {
					int iTotalInterstitial = Integer.parseInt(cTotalBannerTable.getString(2));
					if(iTotalInterstitial <= Constants.imaxInterstitialBanners)
						totalBannerTable.updateNumberOfBanners(2, ""+ (Integer.parseInt(strDisplayCount) + iTotalInterstitial));
				} 
				else 
				{	
					Log.i(TAG, "In Update total banners else case strtype = "+strType+" && height = "+strHeight);
					
					int iTotalImage = Integer.parseInt(cTotalBannerTable.getString(3));
					if(iTotalImage <= Constants.imaxImageBanners)
						totalBannerTable.updateNumberOfBanners(3, ""+ (Integer.parseInt(strDisplayCount) + iTotalImage));
				}
				}
				else
				{	
					// The same 240 split applies when the first row is created from a web banner.
					int iHeight = Integer.parseInt(strHeight);
					Log.i(TAG, "In else when no image present iHeight = "+iHeight);
					
					if (iHeight > 240) 
					{
						totalBannerTable.createPathEntry("0", ""+ strDisplayCount, "0", "0");	
					} 
					else 
					{
						totalBannerTable.createPathEntry("0", "0", ""+ strDisplayCount, "0");
					}
				}
			} else if (strType.equalsIgnoreCase("txt")) {
				if(iNumRowsTotalBannerTable > 0 ){
					
					cTotalBannerTable.moveToNext();
					int iTotalText = Integer.parseInt(cTotalBannerTable.getString(4));
					
					if(iTotalText <= Constants.imaxTextBanners)
						totalBannerTable.updateNumberOfBanners(4, ""	+ (Integer.parseInt(strDisplayCount) + iTotalText));
				}
				else{
					totalBannerTable.createPathEntry("0", "0", "0",
							"" + strDisplayCount);
				}
			}

			if(cTotalBannerTable!=null)
				cTotalBannerTable.close();
		} catch (Exception e) {
			
			// A null type, a missing row column or a non-numeric count is reported here, and the
			// totals are left as they were.
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_updateTotalBanner", "", Constants.strPublisherId, strType, "");
		}
	}

	/**
	 * Adds iSizeNewImage to column 3 of the first time row, matched by its id from column 0. With
	 * no row, the size is not recorded. The value is parsed as an int here, while checkMemoryLeft
	 * reads the same column as a long.
	 */
	public void increaseAlreadyOccupiedMemory(int iSizeNewImage) {
		Cursor cTimeTableTemp;
		int iNumRowsTimeTable;

		if (timeTable == null)
			timeTable = new TimeTable(DisplayBanners.contextAppContext);

		try {
			cTimeTableTemp = timeTable.fetchAllPathEntries();

			iNumRowsTimeTable = cTimeTableTemp.getCount();

			if (iNumRowsTimeTable > 0) {
				int iRowId;
				int iMemoryOccupiedAlready;
				
				
				
				cTimeTableTemp.moveToNext();
				iRowId = Integer.parseInt(cTimeTableTemp.getString(0));

				iMemoryOccupiedAlready = Integer.parseInt(cTimeTableTemp
						.getString(3));
				// Example: 50000 bytes already used plus a 12000-byte creative stores "62000".
				String strMemoryTobeUpdated = "" + (iMemoryOccupiedAlready + iSizeNewImage);
				timeTable.updateMemoryOccupied(iRowId, strMemoryTobeUpdated);
			}
			cTimeTableTemp.close();
		} catch (Exception e) {

			Log.e(TAG,"Exception   icrease memory : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_increase_Memory", "", Constants.strPublisherId, "", "");
		}
	}

	/**
	 * @param iSizeNewImage
	 *            - Memory to be released from the occupied memory count.
	 */
	public void decreaseAlreadyOccupiedMemory(int iSizeNewImage) {
		Cursor cTimeTableTemp;
		int iNumRowsTimeTable;

		if (timeTable == null)
			timeTable = new TimeTable(DisplayBanners.contextAppContext);

		try {
			cTimeTableTemp = timeTable.fetchAllPathEntries();
			iNumRowsTimeTable = cTimeTableTemp.getCount();

			if (iNumRowsTimeTable > 0) {
				int iRowId;
				int iMemoryOccupiedAlready;

				cTimeTableTemp.moveToNext();

				iRowId = Integer.parseInt(cTimeTableTemp.getString(0));

				iMemoryOccupiedAlready = Integer.parseInt(cTimeTableTemp
						.getString(3));
				// The result is not clamped, so releasing more than is recorded stores a negative
				// number.
				String strMemoryTobeUpdated = ""
						+ (iMemoryOccupiedAlready - iSizeNewImage);
				timeTable.updateMemoryOccupied(iRowId, strMemoryTobeUpdated);
			}
			cTimeTableTemp.close();

		} catch (Exception e) {

			Log.e(TAG,"Exception    dcrease memory: " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_decrese_memory", "", Constants.strPublisherId, "", "");
		}
	}

	/**
	 * Method checks whether the new image fits into the cache memory limit,
	 * deleting cached banners with zero count until it does.
	 */
	public void checkMemoryLeft(int iImageSizeToBeStored) {
		// Does nothing when timeTable is still null or empty, which leaves boolShouldStoreBanner
		// unchanged. If the used bytes plus the new size fit Constants.strMaxMemoryUsed, it sets
		// the flag true. Otherwise it evicts the first path entry whose counter is zero or less
		// and calls itself again. This repeats until the size fits, which sets the flag true, or
		// no such entry remains, which sets it false.
		try {
			Cursor cTimeTableTemp;
			int iNumRowsTimeTable;
			if (timeTable != null) {
				cTimeTableTemp = timeTable.fetchAllPathEntries();

				iNumRowsTimeTable = cTimeTableTemp.getCount();

				if (iNumRowsTimeTable > 0) {
					long lMemoryOccupiedAlready;

					cTimeTableTemp.moveToNext();

					lMemoryOccupiedAlready = Long.parseLong(cTimeTableTemp
							.getString(3));

					/*
					 * check memory occupied to be checked and the size of image
					 * to be stored is less than Max used memory due to image
					 * storage
					 */
					long lMemoryRequired = (iImageSizeToBeStored+lMemoryOccupiedAlready);
					// Example: a budget of 500000 with 480000 used and a 30000-byte creative needs
					// 510000, so eviction starts. Evicting a 25000-byte entry leaves 455000, and
					// the retry fits at 485000.
					if ( lMemoryRequired > (Long.parseLong(Constants.strMaxMemoryUsed))){
						// find an image to be deleted, then check again

						Cursor c = imgPathUrlTable.fetchAllPathEntries();
						int iNumRowsPathUrlTable = c.getCount();
						
						//search image in the pathurl table
						if(iNumRowsPathUrlTable >0){

							int iTempArrIds[] = new int[iNumRowsPathUrlTable];
							long iTempCreatedTime[] = new long[iNumRowsPathUrlTable];
							// specifies tha total size of the image stored
							int iTempArrImageSizes[] = new int[iNumRowsPathUrlTable];
							// specifies no. of time this image had been
							// used
							int iTempArrImageCounter[] = new int[iNumRowsPathUrlTable];
							String strTempImagePath[] = new String[iNumRowsPathUrlTable];

							// Each row is copied into parallel arrays so the cursor can be closed
							// before any row is deleted.
							for(int ii=0; ii<iNumRowsPathUrlTable; ii++){
								c.moveToNext();
								iTempArrIds[ii] =  Integer.parseInt(c.getString(0));
								iTempArrImageCounter[ii] = Integer.parseInt(c.getString(1));
								strTempImagePath[ii] = c.getString(3);
								iTempCreatedTime[ii] = Long.parseLong(c.getString(4));
								iTempArrImageSizes[ii] = Integer.parseInt(c.getString(5));
							}
							c.close();
							
							int iLenArr = iTempArrImageCounter.length;
							
							int kk = -1;
							// Only the first counter at zero or below is evicted in each pass; the
							// recursive call handles the rest.
							for(int jj =0;jj<iLenArr;jj++){
								if(iTempArrImageCounter[jj] <= 0){
									
									//count 0 is found 
									kk = jj;
									break;
								}
							}
								
							
								if(kk != -1){
									String strDesiredPathTobeDeleted = strTempImagePath[kk];
									
									//strDesiredImagePath Contains Image name otherwisw it contains html path
									
									File fileTemp = new File(strDesiredPathTobeDeleted);
									// If the file is missing and the path is not inline html, or
									// the delete fails, the method returns without changing
									// boolShouldStoreBanner.
									if(fileTemp.exists()){
										boolean boolResultTemp = fileTemp.delete();
										if(boolResultTemp){
	
											// delete the entry for the imagePathUrl
											// table
											imgPathUrlTable.deleteEntry(iTempArrIds[kk]);
	
											// decrease the occupied memory
	
											decreaseAlreadyOccupiedMemory(iTempArrImageSizes[kk]);
	
											// The cursor is closed and nulled before recursing, so
											// the close at the end of this frame is skipped; each
											// recursive call opens its own cursor.
											cTimeTableTemp.close();
	
											cTimeTableTemp=null;
	
											checkMemoryLeft(iImageSizeToBeStored);
	
										}
										
									}
									
									else if(strDesiredPathTobeDeleted.contains("<html><body>")){

										// Inline html entries have no file, so only the row and
										// its recorded size are removed.
										imgPathUrlTable.deleteEntry(iTempArrIds[kk]);
	
										// decrease the occupied memory
	
										decreaseAlreadyOccupiedMemory(iTempArrImageSizes[kk]);
	
										cTimeTableTemp.close();
	
										cTimeTableTemp=null;
	
										checkMemoryLeft(iImageSizeToBeStored);
										
									}
								}
								
									
								else{
									boolShouldStoreBanner = false;
								}
						}
						


					} else {
						// set the boolean that you can store the image
						boolShouldStoreBanner = true;
					}

				}
				if (cTimeTableTemp != null)
					cTimeTableTemp.close();
			}
		}catch (Exception e) {

			Log.e(TAG,"Exception check memory left   : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_chkMemoryleft", "", Constants.strPublisherId, "", "");
		}

	}
	
	/**
	 * Deletes every path entry whose counter reads exactly "0". Unlike checkMemoryLeft, it deletes
	 * no files and leaves the byte count as it is. A negative counter is kept here. There is no
	 * catch here, so a null imgPathUrlTable or a failing query reaches the handler of the caller.
	 */
	public void checkZeroCountBannersInTable()
	{
		Log.i(TAG,"Entering checkZeroCountBannersInTable()");
		Cursor cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
		int iNumRowsImagePathURLTab = cImagePathUrlTable.getCount();
		if(iNumRowsImagePathURLTab>0)
		{
			for(int i=0;i<iNumRowsImagePathURLTab;i++)
			{
				cImagePathUrlTable.moveToNext();
				String BannerIndex = cImagePathUrlTable.getString(0);
				String BannerCounter = cImagePathUrlTable.getString(1);
				Log.i(TAG,"checkZeroCountBannersInTable(), Banner Index "+BannerIndex+ " Banner Count = "+BannerCounter);
				if(BannerCounter.equalsIgnoreCase("0"))
				{
					Log.i(TAG,"Bingo checkZeroCountBannersInTable(), Banner Index "+BannerIndex+ " Banner Count = "+BannerCounter);
					long lBannerIndex = Long.parseLong(BannerIndex);
					imgPathUrlTable.deleteEntry(lBannerIndex);
				}
			}
		}
		cImagePathUrlTable.close();
	}

	/**
	 * Method caches the banner by its type. Text, html and youtube banners are
	 * stored directly in the table, image and video creatives are downloaded
	 * to the file system when enough memory is left. One table entry is
	 * created per display count.
	 */

	public void fetchImage(String strType, String strExpiryTime,
			String strDisplayCount, String strURLToHit, String strHeight,
			String strClickURL, String strLogURL, String strBannerId,
			String strZoneId, String strVidTrack, String strClickTrackURL,
			String strStartQURL, String strFirstQURL, String strSecondQURL,
			String strMidPointQURL, String strCompleteQURL, String strMD5) {
		try {
			
			// strPath starts as the files directory and is then replaced by type: inline html for
			// txt, the URL itself for youtube, or the directory plus "/" plus the md5 of the URL's
			// last segment for downloads.
			String strPath = getDirectoryPath();

			Cursor cTotalBannerTable;
			int iNumRowsTotalBannerTable;
			int iTotalNumberVideo = 0;
			int iTotalNumberInterstitial = 0;
			int iTotalNumberImage = 0;
			int iTotalNumberText = 0;
			
			if(totalBannerTable == null){	
				Log.i(TAG, "In Entry vupdateTotalBanners() totalBannerTable is null");
				totalBannerTable = new TotalBannersTable(DisplayBanners.contextAppContext);
			}//if

			cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
			iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
			
			// With no totals row, all four counts stay 0, so every type counts as below its
			// minimum.
			if(iNumRowsTotalBannerTable > 0)
			{
				cTotalBannerTable.moveToNext();
				 iTotalNumberVideo = Integer.parseInt(cTotalBannerTable.getString(1));
				 iTotalNumberInterstitial = Integer.parseInt(cTotalBannerTable.getString(2));
				 iTotalNumberImage = Integer.parseInt(cTotalBannerTable.getString(3));
				 iTotalNumberText = Integer.parseInt(cTotalBannerTable.getString(4));			
				
			}

			 // Text banners are cached only while the text total is below its minimum. The text is
			 // wrapped in html and stored as the path, one entry per display count, with the text
			 // length as its size.
			 if (strType.equalsIgnoreCase("txt")) 
			 {
                 strPath = "<html><body>" + strURLToHit + "</body></html>";
                 
                 // The expiry moment is now in milliseconds plus strExpiryTime; for example,
                 // 3600000 makes it one hour from now.
                 long lCurrentTime = System.currentTimeMillis()+ Integer.parseInt(strExpiryTime);
                 
     			if(iTotalNumberText < Constants.iminTextBanners)
     			{
     				 Log.i("MC","Checkondition() text");
     				for(int iBanner = 0;iBanner < Integer.parseInt(strDisplayCount);iBanner++)
                     {
     					 Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ iBanner);
     					imgPathUrlTable.createPathEntry("1", strURLToHit, strPath,
    							  ""+lCurrentTime, ""+strURLToHit.length(), strHeight,
    							  strClickURL, strLogURL, strType, strBannerId,
    							  strZoneId, strVidTrack, strClickTrackURL,
    							  strStartQURL, strFirstQURL, strSecondQURL,
    							  strMidPointQURL, strCompleteQURL,strMD5);
                     }
     				updateTotalBanners("txt", strHeight, strExpiryTime, strDisplayCount);

     				
     				increaseAlreadyOccupiedMemory(strURLToHit.length());
     			}
     			 // Closing and nulling the cursor here makes the final close at the end of the
     			 // method skip it.
     			 if(cTotalBannerTable != null)
     			 {
     				 cTotalBannerTable.close();
     				 cTotalBannerTable = null;
     			 }
			}

           
			
			 
			 
			// A web creative qualifies when it is taller than 240 and interstitials are below
			// their minimum, or shorter than 240 and images are below their minimum. A height of
			// exactly 240 matches neither case and is not cached.
			if(strType.equalsIgnoreCase("web") && ((iTotalNumberInterstitial < Constants.iminInterstitialBanners && Integer.parseInt(strHeight) > 240) || iTotalNumberImage < Constants.iminImageBanners && Integer.parseInt(strHeight) <240))
			{
				///////For Image Banner ////////////////
				if(!strURLToHit.startsWith("http"))  {
					// A value that does not start with "http" is taken as html markup and stored
					// inline with the "htmlPath-" prefix. It goes through no download, no memory
					// check and no byte-count increase.
					Log.i(TAG, "Str Url to hit not contains http for image banner :" + strURLToHit );
					
					Log.i(TAG,"Checkondition() html banner ");
					long lCurrentTime = System.currentTimeMillis()	+ Integer.parseInt(strExpiryTime);
					for(int iBanner = 0;iBanner < Integer.parseInt(strDisplayCount);iBanner++){
					
						Log.i(TAG,"79 banner entry in cache  " + strType
								+ " h " + strHeight + " c " + iBanner);
						//for html banners the html content is stored as path with prefix htmlPath-
						imgPathUrlTable.createPathEntry("1",
								"Comment:For HTML banner strURLToHit is sent in strPath",
								"htmlPath-"+strURLToHit,
								""+lCurrentTime, ""+strURLToHit.length(), strHeight,
								strClickURL, strLogURL, strType, strBannerId,
								strZoneId, strVidTrack, strClickTrackURL,
								strStartQURL, strFirstQURL, strSecondQURL,
								strMidPointQURL, strCompleteQURL,strMD5);
						
					}
					//update table created.
					updateTotalBanners("web", strHeight, strExpiryTime,strDisplayCount);
					
				} else {
					Log.i(TAG, "Str Url to hit contains http for image banner :" + strURLToHit );
					
					// The file name is the md5 of the text after the last slash, so two URLs
					// ending in the same name share one file path.
					int iIndex = strURLToHit.lastIndexOf("/");
					String strImageName = Parameter.md5(strURLToHit.substring(iIndex + 1));
					
					strPath = strPath + "/" + strImageName;
					// A download needs more than 10240 bytes of budget left and the type listed in
					// Constants.vType; otherwise the creative is skipped and only logged.
					if((checkMemoryLeft() > 10240L)&& Constants.vType.contains(strType)){
						Log.i("FetchingImageFinally", "Calling the method since strType = web present in the vType Vectorat position " +Constants.vType.indexOf(strType));
						Log.i(TAG, "calling vupdateTotalBanners() web memory available");
						fetchImageFinally(strType, strExpiryTime, strDisplayCount, strURLToHit, strPath, strHeight, strClickURL, strLogURL, strBannerId, strZoneId, strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL, strSecondQURL, strMidPointQURL, strCompleteQURL,strMD5);
					}//if
					else  {
						Log.i(TAG, "not calling vupdateTotalBanners() web memory full");
					}//else
				} //else
			}//if

			
			// Youtube URLs are stored as their own path and recorded with type "video", so they
			// count toward, and are limited by, the video totals.
			if(strType.equalsIgnoreCase("youtube"))	{
				 strPath=strURLToHit;
				 long lCurrentTime = System.currentTimeMillis()+ Integer.parseInt(strExpiryTime);
     			if(iTotalNumberVideo < Constants.iminVideoBanners)
     			{
     				 Log.i(TAG,"Checkondition() youtube");
     				for(int iBanner = 0;iBanner < Integer.parseInt(strDisplayCount);iBanner++)
                     {
     					 Log.i(TAG, "79 banner entry in cache  " + strType +" h "+strHeight+" c "+ iBanner);
     					imgPathUrlTable.createPathEntry("1", strURLToHit, strPath,
     							  ""+lCurrentTime, ""+strURLToHit.length(), strHeight,
     							  strClickURL, strLogURL, "video", strBannerId,
     							  strZoneId, strVidTrack, strClickTrackURL,
     							  strStartQURL, strFirstQURL, strSecondQURL,
     							  strMidPointQURL, strCompleteQURL,strMD5);
                     }
     				updateTotalBanners("video", strHeight, strExpiryTime, strDisplayCount);

     				
     				increaseAlreadyOccupiedMemory(strURLToHit.length());
     			}
     			 if(cTotalBannerTable != null)
     			 {
     				 cTotalBannerTable.close();
     				 cTotalBannerTable = null;
     			 }
			}
			 
			
		
			  
			 // Video downloads follow the same path as web images but need more than 102400 bytes
			 // of budget left.
			 if((strType.equalsIgnoreCase("video")) && iTotalNumberVideo < Constants.iminVideoBanners)
			 {
					
					int iIndex = strURLToHit.lastIndexOf("/");
					String strVideoName = Parameter.md5(strURLToHit.substring(iIndex + 1));
					
					strPath = strPath + "/" + strVideoName;
					if((checkMemoryLeft() > 102400L)&& Constants.vType.contains(strType) ){
						Log.i("FetchingImageFinally", "Calling the method since strType = Video present in the vType Vectorat position " +Constants.vType.indexOf(strType));
						Log.i(TAG, "calling vupdateTotalBanners() video memory available");
						fetchImageFinally(strType, strExpiryTime, strDisplayCount, strURLToHit,
							strPath, strHeight, strClickURL, strLogURL, strBannerId, strZoneId,
							strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL,
							strSecondQURL, strMidPointQURL, strCompleteQURL,strMD5);
					}else 
					{
						Log.i(TAG, "not calling vupdateTotalBanners() video memory full");
					}
			}

			if(cTotalBannerTable!=null)
				cTotalBannerTable.close();

		} catch (Exception e) {

			Log.e(TAG,"Exception fetch image    : " + e);
			// Failures are reported with the URL and zone, so one bad creative does not stop the
			// caller.
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_fetchimage", strURLToHit, Constants.strPublisherId, strZoneId, "");
		}

	}


	
	/**
	 * Method checks for memory left for the current instance.
	 * @return
	 */
	public long checkMemoryLeft() {
		// Returns the budget from Constants.strMaxMemoryUsed minus the bytes in column 3 of the
		// time row, or the full budget when the table is empty. If reading the row fails, the
		// result stays 0, which fails both download thresholds in fetchImage. Example: a budget of
		// 1000000 with 950000 used returns 50000, which is enough for an image (over 10240) but
		// not for a video (over 102400).
		Cursor cTimeTab=null;
		long lMemoryLeft=0;

		try {
			if (timeTable != null)
				cTimeTab = timeTable.fetchAllPathEntries();
			else if (timeTable == null) {
				timeTable = new TimeTable(DisplayBanners.contextAppContext);
				cTimeTab = timeTable.fetchAllPathEntries();

			}
			int iNumRowsTimeTable = cTimeTab.getCount();

			if (iNumRowsTimeTable > 0) {
				cTimeTab.moveToNext();

				long lCurrentlyOccupiedMemory = Long.parseLong(cTimeTab.getString(3));

				lMemoryLeft = (Long.parseLong(Constants.strMaxMemoryUsed) - lCurrentlyOccupiedMemory);

				}else{
				
				lMemoryLeft = Long.parseLong(Constants.strMaxMemoryUsed);
			}
			if(cTimeTab != null)
				cTimeTab.close();
		} catch (Exception e) {

			Log.e(TAG,"Exception  check m left  : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_chkMemoryleft", "", Constants.strPublisherId, "", "");
		}
		return lMemoryLeft;
	}

	/**
	 * Scans the creative table for a URL equal to szUrl, ignoring case. If there is none, it
	 * downloads the creative unless the URL equals downloadurl, meaning a video download of it is
	 * still running; only video downloads set that guard. If there is one, it takes the stored
	 * file path from the path table entry with the same MD5 or, failing that, from the creative
	 * table. It then adds entries through increaseCreativeCount without downloading again.
	 */
	public void fetchImageFinally(String strType, String strExpiryTime,
			String strDisplayCount, String szUrl, String szPath,
			String strHeight, String strClickURL, String strLogURL,
			String strBannerId, String strZoneId, String strVidTrack,
			String strClickTrackURL, String strStartQURL, String strFirstQURL,
			String strSecondQURL, String strMidPointQURL, String strCompleteQURL,String strMD5) {

		try {
			Cursor cCreativeCachedTable;
			int iNumRowsCreativeTable;
			if(creativeCachedTable==null)
			{
				creativeCachedTable = new CreativeTable(DisplayBanners.contextAppContext);
				creativeCachedTable.open();
			}
			
			cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
			iNumRowsCreativeTable = cCreativeCachedTable.getCount();
			
			boolean isCreativePresent = false;
			String[] creativeUrlList = new String[iNumRowsCreativeTable];
			String creativeUrl;
			Log.i(TAG, "fetchImageFinally3(), iNumRows of iNumRowsCreativeTable = "+
					iNumRowsCreativeTable);
			if(iNumRowsCreativeTable>0)
			{
				for(int iCreative = 0;iCreative<iNumRowsCreativeTable;iCreative++)
				{
					cCreativeCachedTable.moveToNext();
					creativeUrl = cCreativeCachedTable.getString(1);
					creativeUrlList[iCreative] = creativeUrl;
					Log.i(TAG, "fetchImageFinally3(), isCreativePresent= "+
							isCreativePresent);
					if(creativeUrlList[iCreative].equalsIgnoreCase(szUrl))
					{
						isCreativePresent = true;
						Log.i(TAG, "fetchImageFinally3(), isCreativePresent= "+
							isCreativePresent);	
					}
				}
			}
			else{
				Log.i(TAG, "fetchImageFinally(), else iNumRows of iNumRowsCreativeTable = "+
						iNumRowsCreativeTable);
			}
			cCreativeCachedTable.close();
			
				
			if (!isCreativePresent) {
				if(downloadurl.contentEquals(szUrl))
				{
					Log.i(TAG, "79 creative   download if not present but in progress " +strType);
				}
				else
				{		
					Log.i(TAG, "79 creative   download if not present " +strType);
				
					if(strType.contentEquals("video"))
					{
						downloadurl = szUrl;
						Log.i(TAG, "79 creative download url in case video " +downloadurl);
					}
					downloadCreative(strType, strExpiryTime, strDisplayCount, szUrl,
						szPath, strHeight, strClickURL, strLogURL, strBannerId, strZoneId,
						strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL,
						strSecondQURL, strMidPointQURL, strCompleteQURL,strMD5);
				}

			} 
			else {
				// The MD5 lookup is tried first, and its image_path column is reused as the file
				// path.
				Cursor cursor = imgPathUrlTable.fetchBannerType(strMD5);
				
				Log.i(TAG,"79 isCreativePresent "+cursor.getCount());
				
				if(cursor.getCount() > 0){
					
					Log.i(TAG,"79 creative  else if present in imgpathurl table");
					
					cursor.moveToFirst();
					
					String szPath2 = cursor.getString(cursor.getColumnIndex("image_path"));
					
					
					increaseCreativeCount(strType, strExpiryTime, strDisplayCount, szUrl, szPath2, strHeight, strClickURL, strLogURL, strBannerId, strZoneId, strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL, strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
					
				}else{
					
					Log.i(TAG,"79 creative  else if present in cache table table");
					cursor.close();
					// The fallback lookup uses the URL with each space replaced by %20, the same
					// form downloadCreative requests.
					cursor = creativeCachedTable.fetchCreativepath(szUrl.replaceAll(" ","%20"));
									
					if(cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						String szPath3 = cursor.getString(cursor.getColumnIndex("Creative_file_path"));
						increaseCreativeCount(strType, strExpiryTime, strDisplayCount, szUrl, szPath3, strHeight, strClickURL, strLogURL, strBannerId, strZoneId, strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL, strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
					}
					else
					{
						// If neither table yields a path, nothing is added for this call.
						Log.i(TAG,"79 creative  else not present in cache table table");
					}
				}
				cursor.close();
			}

		} catch (Exception e) {
			
			Log.e(TAG,"Exception   fetch image finally : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_fetchimagefinlay", szUrl, Constants.strPublisherId, strZoneId, "");
			// The flag stays set for the rest of the process, since nothing here resets it.
			boolErrorOccured = true;
		}

	}
	/**
	 * Adds one entry per display count that points at an already-stored file, then updates the
	 * totals; the byte count is not changed. The size column gets the URL length, not the file
	 * size. Web creatives exactly 240 high, and types other than video or web, add nothing.
	 */
	private void increaseCreativeCount(String strType, String strExpiryTime,
			String strDisplayCount, String szUrl, String szPath,
			String strHeight, String strClickURL, String strLogURL,
			String strBannerId, String strZoneId, String strVidTrack,
			String strClickTrackURL, String strStartQURL, String strFirstQURL,
			String strSecondQURL, String strMidPointQURL, String strCompleteQURL,
			String strMD5) throws MalformedURLException, IOException {
		long lCurrentTime = System.currentTimeMillis() + Integer.parseInt(strExpiryTime);

		int iContentLen = szUrl.length();
		
		Log.i(TAG,"iContentLen url length ="+iContentLen);
		if (totalBannerTable == null)
			totalBannerTable = new TotalBannersTable(DisplayBanners.contextAppContext);
		if(strType.equalsIgnoreCase("video"))
		{
			Log.i(TAG,"Checkondition() Video");
			
			for(int i = 0;i < Integer.parseInt(strDisplayCount);i++)
			{
				 Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ i);
					imgPathUrlTable.createPathEntry("1", szUrl, szPath,
							lCurrentTime+"", iContentLen+"", strHeight,
							strClickURL, strLogURL, strType, strBannerId,
							strZoneId, strVidTrack, strClickTrackURL,
							strStartQURL, strFirstQURL, strSecondQURL,
							strMidPointQURL, strCompleteQURL,strMD5);
			}
			updateTotalBanners(strType, strHeight, strExpiryTime,
					strDisplayCount);
		}
		else if(strType.equalsIgnoreCase("web"))
		{
			if(Integer.parseInt(strHeight) > 240)
			{
				Log.i(TAG,"Checkondition() Interstitial");
				for(int i = 0;i < Integer.parseInt(strDisplayCount);i++)
				{
					Log.i(TAG, "79 banner entry in cache  " + strType +" h "+strHeight+" c "+ i);
					imgPathUrlTable.createPathEntry("1", szUrl, szPath,
							lCurrentTime+"", iContentLen+"", strHeight,
							strClickURL, strLogURL, strType, strBannerId,
							strZoneId, strVidTrack, strClickTrackURL,
							strStartQURL, strFirstQURL, strSecondQURL,
							strMidPointQURL, strCompleteQURL,strMD5);
				}
				updateTotalBanners(strType, strHeight, strExpiryTime,
						strDisplayCount);
			}
			else if(Integer.parseInt(strHeight) < 240)
			{
				Log.i(TAG,"Checkondition() Image");
				for(int i = 0;i < Integer.parseInt(strDisplayCount);i++)
				{
					Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ i);
					imgPathUrlTable.createPathEntry("1", szUrl, szPath,
							lCurrentTime+"", iContentLen+"", strHeight,
							strClickURL, strLogURL, strType, strBannerId,
							strZoneId, strVidTrack, strClickTrackURL,
							strStartQURL, strFirstQURL, strSecondQURL,
							strMidPointQURL, strCompleteQURL,strMD5);
				}
				updateTotalBanners(strType, strHeight, strExpiryTime,
						strDisplayCount);
			}
		}
	}

	/**
	 * Method downloads the creative and creates an entry in the cached tables.
	 * 
	 * @param szUrl
	 * @param szPath
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws MalformedURLException
	 */

	private void downloadCreative(String strType, String strExpiryTime,
			String strDisplayCount, final String szUrl, String szPath,
			String strHeight, String strClickURL, String strLogURL,
			String strBannerId, String strZoneId, String strVidTrack,
			String strClickTrackURL, String strStartQURL, String strFirstQURL,
			String strSecondQURL, String strMidPointQURL, String strCompleteQURL,
			String strMD5_Banner) throws MalformedURLException, IOException,
			FileNotFoundException {
		// Buffers the whole download in memory and keeps it only when the byte count equals
		// Content-Length and boolShouldStoreBanner is true. It then writes the file, adds entries
		// to both tables, and updates the totals and byte count. Any other download is dropped. A
		// missing Content-Length gives -1, which never matches.
		String cType,strFilePath;
		try {
			long lTime1 = System.currentTimeMillis();

			Log.i(TAG,"79 creative download url == " + szUrl);
			int downloaded=0;
			HttpURLConnection ucon = (HttpURLConnection) new URL(szUrl.replaceAll(" ","%20")).openConnection();
			File file1=new File(szPath);
			int iFileLength;
		    // When a file exists at szPath, a Range header asks for bytes from its length onward;
		    // otherwise the range starts at 0, which requests the whole body.
		    if (file1.exists())
		    {
		    	iFileLength = (int)file1.length();
		    	
		    	ucon.setRequestProperty("Range", "bytes="+file1.length()+"-");
		    } 
		    else
		    {
		    	ucon.setRequestProperty("Range", "bytes="+downloaded+"-");
		    }
		   Log.i(TAG,"79 creative Downloaded    "+file1.length());
			int iContentLen = ucon.getContentLength();
			int iBytesRead = 0;
			Log.i(TAG,"79 creative download iContentLen = " + iContentLen);
			Log.i(TAG,"79 creative download height = " + strHeight);

			// A missing Content-Type header throws here, and the download is reported. The
			// extension is the part after the slash, so image/png gives the path plus ".png"; a
			// type without a slash is used whole.
			cType = ucon.getHeaderField("Content-Type").toString();
			Log.i(TAG,"79 creative download type = " + cType);

			// the file extension is taken from the content type
			if (ucon.getHeaderField("Content-Type").contains("/")) {
				strFilePath = szPath + "." +  cType.split("\\/")[1].trim();

			} else {
				strFilePath = szPath + "." + cType.split("\\/")[0].trim();
			}
			InputStream is = ucon.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
	
			// Reads in chunks of 25000 bytes, so the full creative is held in memory before
			// anything is written.
			byte[] byteArrTemp = new byte[25000];
			while ((iBytesRead = dis.read(byteArrTemp, 0, 25000)) != -1) {
				baos.write(byteArrTemp, 0,iBytesRead);//write with no of bytes read along with it
			
                byteArrTemp = new byte[25000];
				
			}
			// lDiff is the download time in milliseconds; it is added to the timing list for
			// video, interstitial or image below.
			long lCurrentTime = System.currentTimeMillis() + Integer.parseInt(strExpiryTime);
			long lTime2 = System.currentTimeMillis();
			long lDiff = lTime2 - lTime1;
			
			// make room in the cache for a complete download
			if(baos.size() == iContentLen)
			{
							checkMemoryLeft(baos.size());
			}
			if(boolShouldStoreBanner)
			{
                Log.i("MemoryCommunication","boolShouldStoreBanner = " +boolShouldStoreBanner);
					// store only completely downloaded creatives
					if (baos.size() == iContentLen) {
						
						FileOutputStream fos ;
						 File file;
					// Video bytes are written through openFileOutput into the app files directory.
					// The file name is the md5 of the URL's last segment plus the content subtype.
					if (strType.equals("video")) {
						Constants.arrListTimeVideo.add(lDiff);
						int iIndex = szUrl.lastIndexOf("/");
						String strVideoName = Parameter.md5(szUrl.substring(iIndex + 1)) + "."
								+ ucon.getHeaderField("Content-Type")
										.toString().split("\\/")[1];
						
						fos = DisplayBanners.contextAppContext.openFileOutput(strVideoName, Context.MODE_PRIVATE);
					    file=new File(strFilePath);
						

					} //if
					else {

						if (Integer.parseInt(strHeight) > 240) {
							Constants.arrListTimeInter.add(lDiff);

						} else {
							Constants.arrListTimeImage.add(lDiff);

						}// else
						
						file = new File(strFilePath);
						 fos = new FileOutputStream(file);
					}//else	
					
						fos.write(baos.toByteArray());//write the downloaded data
						baos.flush();
						fos.flush();
						fos.close();
						
						Log.i(TAG,"Calllinggggggggggg updateTotalBanners() strtype    "+strType+"   strDisplayCount   "+strDisplayCount);
						
						// Each display count adds one path entry and one creative row, so a
						// display count of 3 adds three rows to each table. createCreativeExpTime
						// creates the time row only if none exists yet.
						if(strType.equalsIgnoreCase("video"))
						{
							for(int j = 0;j < Integer.parseInt(strDisplayCount);j++)
							{
								Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ j);
								imgPathUrlTable.createPathEntry("1", szUrl, strFilePath,
										lCurrentTime+"", iContentLen+"", strHeight,
										strClickURL, strLogURL, strType, strBannerId,
										strZoneId, strVidTrack, strClickTrackURL,
										strStartQURL, strFirstQURL, strSecondQURL,
										strMidPointQURL, strCompleteQURL,strMD5_Banner);
								creativeCachedTable.createPathEntry(szUrl, strFilePath, iContentLen+"", lCurrentTime+"");
								
								createCreativeExpTime(Constants.strCreativeExpTime,lCurrentTime+"");
							}
							updateTotalBanners(strType, strHeight, strExpiryTime,
									strDisplayCount);
							
							// The byte count grows once by the content length, not once per entry.
							increaseAlreadyOccupiedMemory(iContentLen);
						}

						else if(strType.equalsIgnoreCase("web"))
						{
							if(Integer.parseInt(strHeight) > 240)
							{
								Log.i(TAG,"Checkondition() Interstitial");
								for(int j = 0;j < Integer.parseInt(strDisplayCount);j++)
								{
									Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ j);
									imgPathUrlTable.createPathEntry("1", szUrl, strFilePath,
											lCurrentTime+"", iContentLen+"", strHeight,
											strClickURL, strLogURL, strType, strBannerId,
											strZoneId, strVidTrack, strClickTrackURL,
											strStartQURL, strFirstQURL, strSecondQURL,
											strMidPointQURL, strCompleteQURL,strMD5_Banner);
									creativeCachedTable.createPathEntry(szUrl, strFilePath, iContentLen+"", lCurrentTime+"");
									createCreativeExpTime(Constants.strCreativeExpTime,lCurrentTime+"");
								}
								updateTotalBanners(strType, strHeight, strExpiryTime,
										strDisplayCount);
								
								increaseAlreadyOccupiedMemory(iContentLen);
							}
							else if(strType.equalsIgnoreCase("web"))
							{
								if(Integer.parseInt(strHeight) > 240)
								{
									Log.i(TAG,"Checkondition() Interstitial");
									for(int j = 0;j < Integer.parseInt(strDisplayCount);j++)
									{
										Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ j);
										imgPathUrlTable.createPathEntry("1", szUrl, strFilePath,
												lCurrentTime+"", iContentLen+"", strHeight,
												strClickURL, strLogURL, strType, strBannerId,
												strZoneId, strVidTrack, strClickTrackURL,
												strStartQURL, strFirstQURL, strSecondQURL,
												strMidPointQURL, strCompleteQURL,strMD5_Banner);

										creativeCachedTable.createPathEntry(szUrl, strFilePath, iContentLen+"", lCurrentTime+"");
									}
									updateTotalBanners(strType, strHeight, strExpiryTime,
											strDisplayCount);
									
									increaseAlreadyOccupiedMemory(iContentLen);
								}
								else if(Integer.parseInt(strHeight) < 240)
								{
									Log.i(TAG,"Checkondition() Image");
									for(int j = 0;j < Integer.parseInt(strDisplayCount);j++)
									{
										Log.i(TAG,"79 banner entry in cache  " + strType +" h "+strHeight+" c "+ iBytesRead);
										imgPathUrlTable.createPathEntry("1", szUrl, strFilePath,
												lCurrentTime+"", iContentLen+"", strHeight,
												strClickURL, strLogURL, strType, strBannerId,
												strZoneId, strVidTrack, strClickTrackURL,
												strStartQURL, strFirstQURL, strSecondQURL,
												strMidPointQURL, strCompleteQURL,strMD5_Banner);
										creativeCachedTable.createPathEntry(szUrl, strFilePath, iContentLen+"", lCurrentTime+"");
									}
									updateTotalBanners(strType, strHeight, strExpiryTime,
											strDisplayCount);
									
									increaseAlreadyOccupiedMemory(iContentLen);
								}
							}
						}

						
					}//if

					
			}
			 
			
		
			// On the normal path the streams are closed and the connection released after storing.
			if(baos != null)
			{
				baos.close();
			}
			dis.close();
			ucon.disconnect();
			// Clearing the guard lets a later call download this video URL again.
			if(strType.contentEquals("video"))
			{
				downloadurl = "";
			}
			} catch (Exception e) {
				// On failure the video guard is still cleared, so a failed video download does not
				// block retries; the error is then reported.
				if(strType.contentEquals("video"))
				{
					 downloadurl = "";
				}
				DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_downloadCraetive", szUrl, Constants.strPublisherId, strZoneId, "");
			}//catch(Exception e)
	}

	/**
	 * Creates the single time row only when the table is empty. It stores the creative expiry from
	 * Constants, the banner expiry twice and "0". An existing row is never changed, so its values
	 * come from the first stored download.
	 */
	private void createCreativeExpTime(String strCreativeExpTime,
			String strBannerExpTime) {
		Cursor cTimeTableTemp;
		int iNumRowsTimeTable;

		if (timeTable == null)
			timeTable = new TimeTable(DisplayBanners.contextAppContext);

		try {
			cTimeTableTemp = timeTable.fetchAllPathEntries();
			iNumRowsTimeTable = cTimeTableTemp.getCount();

			if (iNumRowsTimeTable <= 0)
			{
				// A non-numeric creative expiry throws before any row is created, and the failure
				// is reported below.
				timeTable.createPathEntry("" + Long.parseLong(strCreativeExpTime),
						strBannerExpTime, "0", strBannerExpTime);
			}
			cTimeTableTemp.close();

		} catch (Exception e) {

			Log.e(TAG,"Exception   creat creative exp time : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "MemoryComm_createCreativeExpTime", "", Constants.strPublisherId, "", "");
		}
	}
}
