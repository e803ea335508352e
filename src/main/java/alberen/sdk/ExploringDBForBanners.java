/*
 * Runs a background polling thread that picks cached banners from the local image-path table and
 * publishes the chosen banner's paths and URLs into static fields of DisplayAds and Constants.
 * Each pass of run() sleeps for iThreadWaitingTime and starts the cache-deletion timer once. It
 * then serves a splash banner through accessBannerForSplash while DisplayAds.boolLookingForSplash
 * is set, and serves header and footer zones through accessBannerForHF, accessDB and
 * randomCheckforDublicacy. Among rows whose counter is above zero, the one with the oldest created
 * time is chosen; its counter is lowered, its created time is reset to now, and the matching total
 * in TotalBannersTable is decremented. Header and footer progress is coordinated through the
 * shared flags Constants.boolHeaderServed and boolHeaderSaved, and the methods set
 * iThreadWaitingTime to steer the next sleep.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.util.Timer;
import java.util.Vector;

/**
 * Implements Runnable so the constructor can hand this object to its own Thread; each instance
 * starts one polling thread.
 */
public class ExploringDBForBanners implements Runnable {
	private static final String TAG = "EDBForB";
	private Thread thread;
	/**
	 * Shared by all instances; run() creates it only when it is null and
	 * Constants.isCacheTimerRunning is set, and cancletimer() cancels and nulls it.
	 */
	static Timer cacheDeletionTimer = null;
	/**
	 * Milliseconds the next run() pass sleeps before working. It is consumed in 500 ms steps, so a
	 * positive value rounds up to a multiple of 500: 100 sleeps 500 ms and 2000 sleeps 2000 ms.
	 * The constructor sets it to 0 so the first pass does not sleep.
	 */
	public static  int iThreadWaitingTime = 0;
	/**
	 * Holds the list of banner types being tried for the splash (the start or end array), walked
	 * by accessDBForSplash with iNumSplashRequest as a countdown.
	 */
	String[] strZoneId;

	/**
	 * Resets the shared flags, opens the table helpers on DisplayBanners.contextAppContext, and
	 * loads runtime parameters through DisplayAds.setParameters(false) if they are not yet set.
	 * The thread is started last, so run() sees every table helper already assigned.
	 */
	public ExploringDBForBanners() {
		iThreadWaitingTime = 0;
		Constants.boolHeaderServed = false;
		Constants.boolStarted = true;
		Constants.boolKeepRunning = true;
		imgPathUrlTable = new ImagePathUrlTable(DisplayBanners.contextAppContext);
		quequeManager = new QuequeManager(DisplayBanners.contextAppContext);
		timeTable = new TimeTable(DisplayBanners.contextAppContext);
		if(!DisplayAds.boolRuntimeParamsSet) {
			DisplayAds activeObj = new DisplayAds();
			activeObj.setParameters(false);
		}
		totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
		
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Only read by the log line in accessBannerForSplash.
	 */
	boolean firstTime = true;
	/**
	 * Set when randomCheckforDublicacy serves a header; a later empty lookup clears it and uses it
	 * to switch the next wait to the auto-refresh rate.
	 */
	boolean boolHeaderActuallyCame = false;
	/**
	 * Image path last recorded as header; accessBannerForHF clears it before each accessDB call.
	 */
	String strServedPath  = "";
	@Override
	public void run() {
		int i = 0;
		// The loop ends when Constants.boolKeepRunning is cleared or the app goes to the
		// background, and the thread then finishes.
		while (Constants.boolKeepRunning ) {
			
			if(DisplayBanners.isApplicationSentToBackground(DisplayBanners.contextAppContext)) {
				break;
			}
			try {
				
				// Only a wait of exactly 30000 ms clears both opportunity-sent flags, so the next
				// header and footer attempts report a fresh opportunity.
				if(iThreadWaitingTime ==30000) {
					Constants.boolOpputunitySendForHeader = false;
					Constants.boolOpputunitySendForFooter= false;
				}
				
				// Sleeping in 500 ms slices: 2000 gives four sleeps, 0 gives none, and 100 gives
				// one.
				for(i=0; i<iThreadWaitingTime; i+=500) {
					
					Thread.sleep(500);
				}
				
				// Default wait for the next pass. The access methods called later in this same
				// pass may replace it, and their value wins.
				iThreadWaitingTime = 2000;
			} catch (Exception e) {
				Log.e(TAG, "Exception run   : " + e);
			}
			// Clearing isCacheTimerRunning and holding the Timer in a static field stops later
			// passes from scheduling a second deletion task until cancletimer() nulls it.
			if (cacheDeletionTimer == null && Constants.isCacheTimerRunning) {
				Log.i(TAG, "DeletionTimer start");
				Constants.isCacheTimerRunning = false;
				cacheDeletionTimer = new Timer();
				// Calling the deletion service after timer interval
				cacheDeletionTimer.scheduleAtFixedRate(new CacheDeletionTimer(),
						100, Constants.cacheDeletionTimer);
			}
			
			// The splash lookup runs before the header/footer lookup, and both can run in one
			// pass.
			if (DisplayAds.boolLookingForSplash )
				accessBannerForSplash();

			// Only entry 0 is checked for null here; accessBannerForHF also reads entry 1.
			if (DisplayBanners.strZoneIDArr[0] != null) {
				accessBannerForHF();
			}
		}
	}
	
	
	/**
	 * Cancels the deletion timer if present and nulls it, so run() may create a new one once
	 * Constants.isCacheTimerRunning is set again.
	 */
	public static void cancletimer(){
		if (cacheDeletionTimer != null)
			cacheDeletionTimer.cancel();
		cacheDeletionTimer = null;
	}
	
	/**
	 * Tries zone 0 until boolHeaderServed is set, then tries zone 1 once boolHeaderSaved is set.
	 * Exceptions, such as a non-numeric auto-refresh rate, are reported through
	 * DisplayAds.SendExceptionReport instead of ending the thread.
	 */
	private void accessBannerForHF() {
		try {
			// boolHeaderSaved is cleared before the lookup, so only this pass's lookup can hand
			// over to the footer zone below.
			if (!DisplayBanners.strZoneIDArr[0].equals("") && !Constants.boolHeaderServed) {
				Constants.boolHeaderSaved = false;
				strServedPath = "";
				
				// With placement "OF", the zone-0 slot is reported as "Bottom", otherwise as
				// "Top". Each flag limits the report to once until run() clears the flags at a
				// 30000 ms wait.
				if(Constants.strHeaderFooterPlacement.equals("OF")) {
					if(!Constants.boolOpputunitySendForFooter) {
						Constants.boolOpputunitySendForFooter = true;
						sendOppurtunityStatus("Bottom", Constants.strPublisherId);
					}
				} else {
					
					if(!Constants.boolOpputunitySendForHeader) {
						Constants.boolOpputunitySendForHeader =  true;
						sendOppurtunityStatus("Top", Constants.strPublisherId);
					}
				}
				accessDB(DisplayBanners.strZoneIDArr[0]);
			} 
			// The footer step can run in the same pass right after the header lookup set
			// boolHeaderSaved. It resets the failure count, so the next header attempt again gets
			// three retries.
			if (!DisplayBanners.strZoneIDArr[1].equals("") && Constants.boolHeaderSaved) {
				Constants.boolHeaderSaved = false;
				iNumOfTimeHeaderFetchingFailed = 0;
				strServedPath = "";
				if(!Constants.boolOpputunitySendForFooter) {
					Constants.boolOpputunitySendForFooter = true;
					sendOppurtunityStatus("Bottom", Constants.strPublisherId);
				}
				accessDB(DisplayBanners.strZoneIDArr[1]);	
			} else if (DisplayBanners.strZoneIDArr[1].equals("") && Constants.boolHeaderSaved) {
				if (Constants.boolHeaderServed)
					iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
				Constants.boolHeaderServed = false;
			}
		} catch (Exception e) {
			DisplayAds.SendExceptionReport(e.toString(), "ExploringDB_accesbannerForHF", Constants.strDownloadUrl, Constants.strPublisherId, Constants.strZoneId, "");
		}
	}

	/**
	 * Tries once. If no banner path was found, it retries every 500 ms, adding 500 to
	 * Constants.iCounterForSplashHitTemp until that reaches iCounterForSplashHit; a limit of 3000
	 * gives at most six retries, all on the polling thread.
	 */
	private void accessBannerForSplash() {
		
		Log.i(TAG, "DisplayAd firstTime "+firstTime);
		accessDBForSplash();
			if(DisplayAds.strSingleTBannerPath.equalsIgnoreCase("")){
			boolean boolRepeatCalling = true;
			while(boolRepeatCalling) {
				
				try {
					// The temp counter is reset to 0 when the loop ends normally; on an exception
					// the method returns without resetting it.
					if(Constants.iCounterForSplashHitTemp < Constants.iCounterForSplashHit) {
						Constants.iCounterForSplashHitTemp+=500;
						Thread.sleep(500);
						accessDBForSplash();
						if(!DisplayAds.strSingleTBannerPath.equalsIgnoreCase("")) {
							boolRepeatCalling = false;
							Constants.iCounterForSplashHitTemp = 0;
						}
					}else{
						boolRepeatCalling = false;
						Constants.iCounterForSplashHitTemp = 0;
					}
				}catch(Exception e) {
					Log.e(TAG, "Exception   access db for splash : " + e);
					DisplayAds.SendExceptionReport(e.toString(), "ExploringDB_acesBannerSplash", DisplayAds.strDownloadUrl, Constants.strPublisherId, DisplayAds.strZoneId, "");
					
					return;
				}
			}
		}else{
			Constants.iCounterForSplashHitTemp = 0;
		}
		
	}
	
	/**
	 * Countdown of banner types still to try for the current splash; 0 makes the next
	 * accessDBForSplash call reload strZoneId.
	 */
	int iNumSplashRequest = 0;
	ImagePathUrlTable imgPathUrlTable;
	QuequeManager quequeManager;
	TimeTable timeTable;
	ServerCommunication serverComm;
	CreativeTable creativeCachedTable;
	RunTimeConfParamsTable runTimeConfParaTab;
	TotalBannersTable totalBannersTable;

	/**
	 * Reports an ad opportunity for loc by rewriting placeholder text in
	 * Constants.strOppurtunityUrl; String.replace leaves the URL unchanged if a placeholder is
	 * absent. The URL is queued when the queue is in use or there is no network, otherwise it is
	 * sent on the shared thread pool.
	 */
	void sendOppurtunityStatus(String loc, String publisherID) {
		String OppurtunityUrl = Constants.strOppurtunityUrl;
		strlocation = loc;
		strPubID  = publisherID;
		
		OppurtunityUrl = OppurtunityUrl.replace("id=143", "id="+strPubID);
		OppurtunityUrl = OppurtunityUrl.replace("bl=launch", "bl="+strlocation);
		
		if(Constants.isQueueAvailable) {
	        quequeManager.addQuequeUrl("Opportunity", "1", OppurtunityUrl, strlocation);
		}
		else {
			if(Constants.isNetworkAvailable()) {
				RequestProcessor _reqProcessor = new RequestProcessor(OppurtunityUrl, "Opportunity", strlocation);
                ThreadPool.getExecutorThread().execute(_reqProcessor);
			} else {
				quequeManager.addQuequeUrl("Opportunity", "1", OppurtunityUrl, strlocation);
			}
		}
	}
	/**
	 * Last location and publisher id passed to sendOppurtunityStatus; static, so shared by all
	 * instances.
	 */
	public static String strlocation;
	public static String strPubID;
	/**
	 * Fills DisplayAds splash fields with one cached banner of the current type, moving down
	 * strZoneId when none matches. For a list {"video","interstitial","image"}, the first call
	 * tries "video" (count 3 to 2). If that is empty it recurses to "interstitial" (2 to 1), and
	 * if still empty the last entry is passed to accessDBForSimpleImage.
	 */
	public void accessDBForSplash() {
		
		Log.i(TAG, "accessDBForSplash()");
		
		try {
			String strTempZoneID = "";
			// A new type list is loaded only when the countdown is 0; boolSplashEnd chooses the
			// end list over the start list.
			if(!DisplayAds.boolSplashEnd && iNumSplashRequest == 0) {
				iNumSplashRequest = DisplayAds.strBannerTypeStartArr.length;
				Log.i(TAG, "accessDBForSplash iNumSplashRequest: "+iNumSplashRequest);
				strZoneId = DisplayAds.strBannerTypeStartArr;
				
			}else if(DisplayAds.boolSplashEnd && iNumSplashRequest == 0) {
				iNumSplashRequest = DisplayAds.strBannerTypeEndArr.length;
				strZoneId = DisplayAds.strBannerTypeEndArr;
			}
			
			// Index length minus remaining count walks the list front to back. With an empty list,
			// strTempZoneID stays empty and no row matches.
			if(iNumSplashRequest > 0) 
				strTempZoneID = strZoneId[strZoneId.length - iNumSplashRequest--];
			
			Log.i(TAG, "accessDBForSplash strTempZoneID  " + strTempZoneID);
			
			Cursor cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vBannerId = new Vector<String>();
			Vector<String> vZoneId = new Vector<String>();
			Vector<String> vVidTrackUrl = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
			Vector<String> vdStartQURLs = new Vector<String>();
			Vector<String> vdFirstQURLs = new Vector<String>();
			Vector<String> vdSecondQURLs = new Vector<String>();
			Vector<String> vdMidpointQURLs = new Vector<String>();
			Vector<String> vdCompleteQURLs = new Vector<String>();
			Vector<String> vImgUrls = new Vector<String>();
			
			
			int iNumRowsPathURLTable = cImagePathUrlTable.getCount();
			Log.i(TAG, "iNumRowsPathURLTable() "+iNumRowsPathURLTable);
			// Only makes sure totalBannersTable exists when the cache holds at most one row while
			// BackgroundService.finalItotal is above 2.
			if(iNumRowsPathURLTable <= 1 && BackgroundService.finalItotal > 2){
				if(totalBannersTable == null)
					totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
			}
			// Columns as used here: 0 id, 1 counter, 2 image URL, 3 local path, 4 created time, 6
			// height, 7 click URL, 8 log URL, 9 type, 10 banner id, 11 zone id, 12 video track
			// URL, 13 click-track URL, 14 to 18 video progress URLs. Vectors filled for a row
			// share its index, and interstitial rows leave the video tracking vectors empty.
			for (int iRowIndex = 0; iRowIndex < iNumRowsPathURLTable; iRowIndex++) {
				cImagePathUrlTable.moveToNext();
				// Video rows are matched on the type in column 9, not on height.
				if (strTempZoneID.equalsIgnoreCase("video")) {
					String strTypeBanner = cImagePathUrlTable.getString(9);
					if (strTypeBanner.equalsIgnoreCase("video")) {
						Log.e("","my zone id  true ");
						vIds.add(cImagePathUrlTable.getString(0));
						vCounter.add(cImagePathUrlTable.getString(1));
						vImgUrls.add(cImagePathUrlTable.getString(2));
						vImagePaths.add(cImagePathUrlTable.getString(3));
						vCreatedTime.add(cImagePathUrlTable.getString(4));
						vHeights.add(cImagePathUrlTable.getString(6));
						vClickURL.add(cImagePathUrlTable.getString(7));
						vLogURL.add(cImagePathUrlTable.getString(8));
						vBannerId.add(cImagePathUrlTable.getString(10));
						vZoneId.add(cImagePathUrlTable.getString(11));
						vVidTrackUrl.add(cImagePathUrlTable.getString(12));
						vClickTrackURL.add(cImagePathUrlTable.getString(13));
						vdStartQURLs.add(cImagePathUrlTable.getString(14));
						vdFirstQURLs.add(cImagePathUrlTable.getString(15));
						vdSecondQURLs.add(cImagePathUrlTable.getString(16));
						vdMidpointQURLs.add(cImagePathUrlTable.getString(17));
						vdCompleteQURLs.add(cImagePathUrlTable.getString(18));
					}
				} else if (strTempZoneID.equalsIgnoreCase("interstitial")) {
					
					// Runs once per cached row, writing "0" for banner type 1, the slot the video
					// branch below reads from column 1 and decrements.
					totalBannersTable.updateNumberOfBanners(1, "0");
					
					// Getting height value
					int iHeight = Integer.parseInt(cImagePathUrlTable.getString(6));

					// Interstitial rows are chosen by height alone, 240 to 400 inclusive. A
					// non-numeric height throws, and the catch below reports it, ending this
					// lookup.
					if (iHeight >= 240 && iHeight <= 400) {
						vIds.add(cImagePathUrlTable.getString(0));
						vCounter.add(cImagePathUrlTable.getString(1));
						vImgUrls.add(cImagePathUrlTable.getString(2));
						vImagePaths.add(cImagePathUrlTable.getString(3));
						vCreatedTime.add(cImagePathUrlTable.getString(4));
						vHeights.add(cImagePathUrlTable.getString(6));
						vClickURL.add(cImagePathUrlTable.getString(7));
						vLogURL.add(cImagePathUrlTable.getString(8));
						vBannerId.add(cImagePathUrlTable.getString(10));
						vZoneId.add(cImagePathUrlTable.getString(11));
						vClickTrackURL.add(cImagePathUrlTable.getString(13));
					}
				}
			}
			
			Log.i(TAG, "accessDB vHeights.size()()" + vHeights.size());

			if (vHeights.size() > 0) {

				long[] lRefreshedTime = new long[vHeights.size()];
				int[] iIndexForGreaterCounter = new int[vHeights.size()];
				int iNumBannerWithGreaterCounter = 0;
				int jj = 0;
				
				// Keeps only rows whose counter is above zero, packing their created times and
				// original indexes into the front of two arrays; counters {0,2,1} give a count of
				// 2 with indexes {1,2}.
				for (jj = 0; jj < lRefreshedTime.length; jj++) {

					int iCounter = Integer.parseInt("" + vCounter.get(jj));

					if (iCounter > 0) {
						lRefreshedTime[iNumBannerWithGreaterCounter] = Long
								.parseLong("" + vCreatedTime.elementAt(jj)); // created
																				// time
						iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj; // counter
																					// index
						iNumBannerWithGreaterCounter++; // number of banners
														// with a counter
														// above zero
					}
				}
				// Check if Number Of Banners is greater then zero
				// and then Show Image accordingly, also change the
				// properties
				if (iNumBannerWithGreaterCounter > 0) {
					// Finds the smallest created time, with ties going to the later entry: times
					// {300,100,100} move n to 1, then to 2. Serving resets a row's created time to
					// now, so this rotates to the banner served longest ago.
					int n = -1;
					for (int m = 0; m < iNumBannerWithGreaterCounter; m++) {
						if (m == 0) {
							n = 0;
						}
						if (iNumBannerWithGreaterCounter == 1)
							break;
						if ((m + 1) < iNumBannerWithGreaterCounter) {
							if (lRefreshedTime[n] >= lRefreshedTime[m + 1]) {
								n = m + 1;
							}
						}
					}
					// These guards keep n within 0 to count minus 1 before it indexes
					// iIndexForGreaterCounter.
					if (n == iNumBannerWithGreaterCounter) {
						n--;
					}
					if (n < 0) {
						n = 0;
					}
					// Maps the packed position back to the index in the row vectors. That row's
					// counter is then written back one lower, so "3" becomes "2".
					int iRequiredBanner = iIndexForGreaterCounter[n];
					Log.i("Tag", "accessDB iRequiredBanner: "
							+ iRequiredBanner);
					// Updating counter for Particular Banner in Database
					imgPathUrlTable.updateBannerCounter(Integer
							.parseInt("" + vIds.get(iRequiredBanner)), ""
							+ (Integer.parseInt("" + vCounter
									.get(iRequiredBanner)) - 1));
					// Deleting the entry
					imgPathUrlTable.deleteEntry(Integer.parseInt(""
							+ vIds.get(iRequiredBanner)));
					// Updating Created Time
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable
							.updateCreatedTime(Integer.parseInt(""
									+ vIds.get(iRequiredBanner)), ""
									+ lTempCreatedTime);
					
					if(totalBannersTable == null)
						totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
					Cursor cTotalBannerTable = totalBannersTable
							.fetchAllPathEntries();
					int iNumRowsTotalbannerTable = cTotalBannerTable
							.getCount();
					Log.i("Tag",
							"iTotalBanners Before iNumRowsTotalbannerTable: "
									+ iNumRowsTotalbannerTable);
					// Only the first TotalBannersTable row is read: video totals sit in column 1
					// and interstitial totals in column 2. A total already at 0 is left alone.
					if (iNumRowsTotalbannerTable > 0) {
						cTotalBannerTable.moveToNext();
						
						Constants.changeDisplayCounter = false;

						if (strTempZoneID
								.equalsIgnoreCase("video")) {
							int iTotalBanners = Integer
									.parseInt(cTotalBannerTable.getString(1));
							Log.i("Tag",
									"iTotalBanners Before video: "
											+ iTotalBanners);
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(1,
										""
												+ (iTotalBanners - 1));
								iTotalBanners = Integer
										.parseInt(cTotalBannerTable
												.getString(1));
								Log.i("TAg",
										"iTotalBanners bannerType 1  & "
												+ iTotalBanners);
							}
							
							
						} else if (strTempZoneID
								.equalsIgnoreCase("interstitial")) {
							
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
							Log.i("Tag","iTotalBanners Before interstitial: "+iTotalBanners);
							if (iTotalBanners > 0) {
								iTotalBanners = iTotalBanners  - 1;
								totalBannersTable.updateNumberOfBanners(2, ""+iTotalBanners);
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
								Log.i("TAg","iTotalBanners bannerType 2  & "+iTotalBanners);
							}
						}
					}
					cTotalBannerTable.close();
					// Each field is copied only if its vector reaches iRequiredBanner.
					if (vClickURL.size() > iRequiredBanner)
						DisplayAds.strSingleTClickURL = "" + vClickURL.get(iRequiredBanner);
					if (vLogURL.size() > iRequiredBanner) {
						DisplayAds.strSingleTLogURL = "" + vLogURL.get(iRequiredBanner);
					}
					if (vImagePaths.size() > iRequiredBanner) {
						DisplayAds.strSingleTBannerPath = "file://"+ vImagePaths.get(iRequiredBanner);
						DisplayAds.strDownloadUrl = vImgUrls.get(iRequiredBanner);
					}
					if (vClickTrackURL.size() > iRequiredBanner)
						DisplayAds.strSingleTClickTrackURL =  ""+vClickTrackURL.get(iRequiredBanner);
					if (vBannerId.size() > iRequiredBanner)
						DisplayAds.strBannerId =  ""+vBannerId.get(iRequiredBanner);
					if (vZoneId.size() > iRequiredBanner)
						DisplayAds.strZoneId =  ""+vZoneId.get(iRequiredBanner);
					
						// Interstitial rows never fill the video tracking vectors, so for an
						// interstitial these DisplayAds fields keep whatever they held before.
						if (vVidTrackUrl.size() > iRequiredBanner)
						DisplayAds.strVideoTrackURL =  ""+vVidTrackUrl.get(iRequiredBanner);
					if (vdStartQURLs.size() > iRequiredBanner)
						DisplayAds.strVdStartTrackURL =  ""+vdStartQURLs.get(iRequiredBanner);
					if (vdFirstQURLs.size() > iRequiredBanner)
						DisplayAds.strVdFirstTrackURL =  ""+vdFirstQURLs.get(iRequiredBanner);
					if (vdSecondQURLs.size() > iRequiredBanner)
						DisplayAds.strVdSecondTrackURL =  ""+vdSecondQURLs.get(iRequiredBanner);
					if (vdMidpointQURLs.size() > iRequiredBanner)
						DisplayAds.strVdMidpointTrackURL =  ""+vdMidpointQURLs.get(iRequiredBanner);
					if (vdCompleteQURLs.size() > iRequiredBanner)
						DisplayAds.strVdCompleteTrackURL =  ""+vdCompleteQURLs.get(iRequiredBanner);
					
					if (strTempZoneID.equalsIgnoreCase("interstitial")) {
						DisplayAds.strBannerFound = "interstitial";
					} else if (strTempZoneID.equalsIgnoreCase("video")) {
						DisplayAds.strBannerFound = "video";
					}
				} else {

					// No matching row had a counter above zero; the empty path makes the tail of
					// this method try the next type.
					DisplayAds.strSingleTBannerPath = "";
					DisplayAds.strSingleTClickURL = "";
					DisplayAds.strSingleTLogURL = "";
					DisplayAds.strSingleTClickTrackURL = "";

					DisplayAds.strVideoTrackURL = "";
					DisplayAds.strVdStartTrackURL = "";
					DisplayAds.strVdFirstTrackURL = "";
					DisplayAds.strVdSecondTrackURL = "";
					DisplayAds.strVdMidpointTrackURL = "";
					DisplayAds.strVdCompleteTrackURL = "";
					
				}
			} else {
				// No row matched the type or height window; handled like the case above.
				DisplayAds.strSingleTBannerPath = "";
				DisplayAds.strSingleTClickURL = "";
				DisplayAds.strSingleTLogURL = "";
				DisplayAds.strSingleTClickTrackURL = "";

				DisplayAds.strVideoTrackURL = "";
				DisplayAds.strVdStartTrackURL = "";
				DisplayAds.strVdFirstTrackURL = "";
				DisplayAds.strVdSecondTrackURL = "";
				DisplayAds.strVdMidpointTrackURL = "";
				DisplayAds.strVdCompleteTrackURL = "";
			}
			cImagePathUrlTable.close();
			// An empty path means one of three things. With more than one type left, it recurses
			// to the next type; with one left, it falls back to accessDBForSimpleImage with it.
			// With none left, it ends the splash search only when the temp counter equals the
			// limit exactly.
			if (DisplayAds.strSingleTBannerPath.equals("")) {
				if(iNumSplashRequest > 1) {
					accessDBForSplash();
				}else if(iNumSplashRequest == 1) {
					strTempZoneID = strZoneId[strZoneId.length - iNumSplashRequest--];
					iNumSplashRequest = 0;
					accessDBForSimpleImage(strTempZoneID);
				} else {
					iNumSplashRequest = 0;
					DisplayAds.strBannerFound = "";
					if(Constants.iCounterForSplashHitTemp == Constants.iCounterForSplashHit)
						DisplayAds.boolLookingForSplash = false;
				}
			} else {
				// A banner was found, so the countdown and the search flag are reset.
				iNumSplashRequest = 0;
				DisplayAds.boolLookingForSplash = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception   2 : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "ExploringDB_acesDBSplash", DisplayAds.strDownloadUrl, Constants.strPublisherId, DisplayAds.strZoneId, "");
		}
	}
	
	public void accessDBForSimpleImage(String szBanner) {
		try {
			Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
			Vector<String> vImgurls = new Vector<String>();
			Vector<String> vZoneId = new Vector<String>();
			
			int iNumRowsTimeTable = cImagePathTableTemp.getCount();
			for (int i = 0; i < iNumRowsTimeTable; i++) {
				cImagePathTableTemp.moveToNext();
				if (szBanner.equalsIgnoreCase("image")) {
					int iHeight = Integer.parseInt(
							cImagePathTableTemp.getString(6));// Getting
																// height
																// value
					
					if (iHeight >= 10 && iHeight <= 140) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImgurls.add(cImagePathTableTemp.getString(2));
						vImagePaths.add(cImagePathTableTemp.getString(3));
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));
						vZoneId.add(cImagePathTableTemp.getString(11));
						vClickTrackURL.add(cImagePathTableTemp.getString(13));
					}
				}
			}
			if (vHeights.size() > 0) {

				long[] lRefreshedTime = new long[vHeights.size()];
				int[] iIndexForGreaterCounter = new int[vHeights.size()];
				int iNumBannerWithGreaterCounter = 0;
				int jj = 0;
				for (jj = 0; jj < lRefreshedTime.length; jj++) {

					int iCounter = Integer.parseInt("" + vCounter.get(jj));
					if (iCounter > 0) {
						lRefreshedTime[iNumBannerWithGreaterCounter] = Long
								.parseLong("" + vCreatedTime.elementAt(jj));
						iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
						iNumBannerWithGreaterCounter++;
					}
				}
				if (iNumBannerWithGreaterCounter > 0) {
					int n = -1;
					for (int m = 0; m < iNumBannerWithGreaterCounter; m++) {
						if (m == 0) {
							n = 0;
						}
						if (iNumBannerWithGreaterCounter == 1)
							break;
						if ((m + 1) < iNumBannerWithGreaterCounter) {
							if (lRefreshedTime[n] >= lRefreshedTime[m + 1]) {
								n = m + 1;
							}
						}
					}
					if (n == iNumBannerWithGreaterCounter) {
						n--;
					}
					if (n < 0) {
						n = 0;
					}
					int iRequiredBanner = iIndexForGreaterCounter[n];
					// Every vector here is filled for each matched row, so no size checks are
					// needed before reading iRequiredBanner.
					DisplayAds.strSingleTBannerPath = "" + vImagePaths.get(iRequiredBanner);
					Constants.strDownloadUrl = vImgurls.get(iRequiredBanner);
					Constants.strZoneId  =   vZoneId.get(iRequiredBanner);
					DisplayAds.strSingleTClickURL = "" + vClickURL.get(iRequiredBanner);
					DisplayAds.strSingleTLogURL = "" + vLogURL.get(iRequiredBanner);
					DisplayAds.strSingleTClickTrackURL = "" + vClickTrackURL.get(iRequiredBanner);
					DisplayAds.strBannerFound = "image";
					imgPathUrlTable.updateBannerCounter(
							Integer.parseInt(""	+ vIds.get(iRequiredBanner)),
							"" + (Integer.parseInt(""+ vCounter.get(iRequiredBanner)) - 1));
					imgPathUrlTable.deleteEntry(Integer.parseInt(""	+ vIds.get(iRequiredBanner)));
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+ vIds.get(iRequiredBanner)),""+ lTempCreatedTime);

					// Update Number of banners in TotalBanners Table
					Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
					int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
					// Image totals are column 3 of the first TotalBannersTable row.
					if (iNumRowsTotalbannerTable > 0) {
						cTotalBannerTable.moveToNext();
						Constants.changeDisplayCounter = false;
						if (szBanner.equalsIgnoreCase("image")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(3, "" + (iTotalBanners - 1));
								iTotalBanners = Integer
										.parseInt(cTotalBannerTable
												.getString(3));
								Log.e(TAG, "iTotalBanners bannerType 3  & "+ iTotalBanners);
							}
						}
					}
					cTotalBannerTable.close();
					DisplayAds.boolLookingForSplash = false;
				} else {
					DisplayAds.strBannerFound = "";
					DisplayAds.boolLookingForSplash = false;
					DisplayAds.strSingleTBannerPath = "";
					DisplayAds.strSingleTClickURL = "";
					DisplayAds.strSingleTLogURL = "";
				}
			} else {
				DisplayAds.strBannerFound = "";
				DisplayAds.boolLookingForSplash = false;
				DisplayAds.strSingleTBannerPath = "";
				DisplayAds.strSingleTClickURL = "";
				DisplayAds.strSingleTLogURL = "";
			}
			cImagePathTableTemp.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception    access db for image: " + e);
			DisplayAds.SendExceptionReport(e.toString(), "ExploringDB_acesDbForSimpleImage", Constants.strDownloadUrl, Constants.strPublisherId, Constants.strZoneId, "");
		}
	}

	/**
	 * Looks up one zone type for the header or footer: "image" matches heights 10 to 140, "text"
	 * matches type "txt" in column 9, and any other value matches nothing. Matches go to
	 * randomCheckforDublicacy; an empty result sets the short 100 ms retry (one 500 ms sleep) and
	 * drives the header failure count.
	 */
	public void accessDB(String szBanner) {
		try {
			Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
			Vector<String> vImgurls = new Vector<String>();
			Vector<String> vZoneId = new Vector<String>();
			
			int iNumRowsImagePathTable = cImagePathTableTemp.getCount();

			for (int i = 0; i < iNumRowsImagePathTable; i++) {
				cImagePathTableTemp.moveToNext();
				if (szBanner.equalsIgnoreCase("image")) {
					int iHeight = Integer.parseInt(cImagePathTableTemp.getString(6));
					if (iHeight >= 10 && iHeight <= 140) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImgurls.add(cImagePathTableTemp.getString(2));
						vImagePaths.add(cImagePathTableTemp.getString(3));
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));
						vZoneId.add(cImagePathTableTemp.getString(11));
						vClickTrackURL.add(cImagePathTableTemp.getString(13));
					}
				} else if (szBanner.equalsIgnoreCase("text")) {
					String strTypeBanner = cImagePathTableTemp.getString(9);
					if (strTypeBanner.equalsIgnoreCase("txt")) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImgurls.add(cImagePathTableTemp.getString(2));
						vImagePaths.add(cImagePathTableTemp.getString(3));
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));
						vZoneId.add(cImagePathTableTemp.getString(11));
						vClickTrackURL.add(cImagePathTableTemp.getString(13));
					}
				}
			}
			if (vHeights.size() > 0) {
				randomCheckforDublicacy(szBanner, vIds, vCounter, vHeights,
						vImagePaths, vClickURL, vLogURL, vCreatedTime,
						vClickTrackURL,vImgurls,vZoneId);
			} else {
				iThreadWaitingTime = 100;
				if (!DisplayBanners.strZoneIDArr[1].equals("")) {
					// With a footer zone configured, the header gets three empty lookups (count 0
					// to 3). On the fourth, boolHeaderServed and boolHeaderSaved are both set, so
					// accessBannerForHF moves on to the footer in the same pass.
					if(iNumOfTimeHeaderFetchingFailed < 3 && !Constants.boolHeaderServed) {
						iNumOfTimeHeaderFetchingFailed++;
					} else if(!Constants.boolHeaderServed) {
						Constants.boolHeaderServed = true;
						Constants.boolHeaderSaved = true;
						
					} else {
						
						// An empty lookup while the header counts as served reopens zone 0. If a
						// real header had been shown, the next wait becomes the auto-refresh rate.
						Constants.boolHeaderServed = false;
						if(boolHeaderActuallyCame) {
							boolHeaderActuallyCame = false;
							iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
						}
					}
				}
			}
			cImagePathTableTemp.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception   access db : " + e);
			DisplayAds.SendExceptionReport(e.toString(), "ExploringDB_acesDB", Constants.strDownloadUrl, Constants.strPublisherId, Constants.strZoneId, "");
		}
	}

	/**
	 * Chooses the oldest-served row among those with a counter above zero, publishes its path,
	 * download URL and zone id into Constants, and consumes it through checkforSameBannerType.
	 * Then it records the result as header when boolHeaderServed is unset and the top zone is "1".
	 * Otherwise, if the bottom zone is active, it records a footer, clears boolHeaderServed and
	 * waits the auto-refresh rate.
	 */
	private void randomCheckforDublicacy(String szBanner, Vector<String> vIds,
			Vector<String> vCounter, Vector<String> vHeights,Vector<String> vImagePaths,
			Vector<String> vClickURL,Vector<String> vLogURL,Vector<String> vCreatedTime,
			Vector<String> vClickTrackURL, Vector<String> vimgurls, Vector<String> vzoneid) {
		
		long[] lRefreshedTime = new long[vHeights.size()];
		int[] iIndexForGreaterCounter = new int[vHeights.size()];
		int iNumBannerWithGreaterCounter = 0;
		int jj = 0;
		for (jj = 0; jj < lRefreshedTime.length; jj++) {

			int iCounter = Integer.parseInt("" + vCounter.get(jj));

			if (iCounter > 0) {
				lRefreshedTime[iNumBannerWithGreaterCounter] = Long
						.parseLong("" + vCreatedTime.elementAt(jj));
				iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
				iNumBannerWithGreaterCounter++;
			}
		}

		if (iNumBannerWithGreaterCounter > 0) {
			int n = -1;
			for (int m = 0; m < iNumBannerWithGreaterCounter; m++) {
				if (m == 0){
					n = 0;
				}
				if (iNumBannerWithGreaterCounter == 1)
					break;
				if ((m + 1) < iNumBannerWithGreaterCounter) {
					if (lRefreshedTime[n] >= lRefreshedTime[m + 1]) {
						n = m + 1;
					}
				}
			}
			if (n == iNumBannerWithGreaterCounter) {
				n--;
			}
			if (n < 0) {
				n = 0;
			}
			int iRequiredBanner = iIndexForGreaterCounter[n];
			Constants.strSingleTImagePath = "" + vImagePaths.get(iRequiredBanner);
			Constants.strDownloadUrl = vimgurls.get(iRequiredBanner);
			Constants.strZoneId  =   vzoneid.get(iRequiredBanner);
			
			// accessBannerForHF clears strServedPath before each accessDB call, so from that
			// caller the path is compared against an empty string.
			if (!Constants.strSingleTImagePath.equalsIgnoreCase(strServedPath)) {
				checkforSameBannerType(szBanner, vIds, vCounter, vClickURL,
						vLogURL, vClickTrackURL, iRequiredBanner,vimgurls,vzoneid);
			} 
				// This step runs whether or not the banner was consumed above.
				if (!Constants.boolHeaderServed && Constants.strIsTopZoneActive.equals("1")) {
					strServedPath = Constants.strSingleTImagePath;
					DisplayBanners.strBannerLevel = "header";
					Constants.boolHeaderServed =  true;
					 boolHeaderActuallyCame = true;
					
				} else if(Constants.strIsBottomZoneActive.equals("1")){
					DisplayBanners.strBannerLevel = "footer";
					
					Constants.boolHeaderServed = false;
					iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
				}
		} else {
			// Same empty-result handling as in accessDB, reached here when every matching row has
			// a counter of 0.
			iThreadWaitingTime = 100;
			if (!DisplayBanners.strZoneIDArr[1].equals("")) {
				if(iNumOfTimeHeaderFetchingFailed < 3 && !Constants.boolHeaderServed) {
					iNumOfTimeHeaderFetchingFailed++;
				} else if(!Constants.boolHeaderServed) {
					Constants.boolHeaderServed = true;
					Constants.boolHeaderSaved = true;
					
				} else {
					
					Constants.boolHeaderServed = false;
					if(boolHeaderActuallyCame) {
						boolHeaderActuallyCame = false;
						iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
					}
				}
			}
		}
	
	}
	/**
	 * Counts consecutive empty header lookups; accessBannerForHF resets it when it moves on to the
	 * footer zone.
	 */
	int iNumOfTimeHeaderFetchingFailed = 0;
	/**
	 * Consumes the chosen row and publishes its click, log, download, zone and click-track values
	 * into Constants. It decrements the matching total if above 0 (image column 3, text column 4,
	 * interstitial column 2). boolCallUpdateUIMethod is set only after every field is written.
	 */
	private void checkforSameBannerType(String szBanner, Vector<String> vIds,
			Vector<String> vCounter, 
			Vector<String> vClickURL,Vector<String> vLogURL,
			Vector<String> vClickTrackURL, int iRequiredBanner, Vector<String> vimgurl, Vector<String> vzoneid) {
		
		// Counter written back one lower, so "5" becomes "4". The same column-0 id then keys
		// deleteEntry and updateCreatedTime with the current time in milliseconds.
		imgPathUrlTable.updateBannerCounter(Integer.parseInt("" + vIds.get(iRequiredBanner)), ""+ (Integer.parseInt("" + vCounter.get(iRequiredBanner)) - 1));
		imgPathUrlTable.deleteEntry(Integer.parseInt("" + vIds.get(iRequiredBanner)));
		long lTempCreatedTime = System.currentTimeMillis();
		imgPathUrlTable.updateCreatedTime(
				Integer.parseInt("" + vIds.get(iRequiredBanner)), ""+ lTempCreatedTime);

		Constants.strSingleTClickURL = "" + vClickURL.get(iRequiredBanner);
		Constants.strSingleTLogURL = "" + vLogURL.get(iRequiredBanner);
		Constants.strDownloadUrl = "" + vimgurl.get(iRequiredBanner);
		Constants.strZoneId =  "" + vzoneid.get(iRequiredBanner);
		Constants.strSingleTClickTrackURL = "" + vClickTrackURL
				.get(iRequiredBanner);

		Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
		int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();

		if (iNumRowsTotalbannerTable > 0) {

			cTotalBannerTable.moveToNext();

			if (szBanner.equalsIgnoreCase("image")) {
				int iTotalBanners = Integer.parseInt(cTotalBannerTable
						.getString(3));
				Log.i(TAG, "accessDB(),image, iTotalBanners = "
						+ iTotalBanners);
				if (iTotalBanners > 0) {
					totalBannersTable.updateNumberOfBanners(3, ""
							+ (iTotalBanners - 1));
					iTotalBanners = Integer.parseInt(cTotalBannerTable
							.getString(3));
				}
			} else if (szBanner.equalsIgnoreCase("text")) {
				int iTotalBanners = Integer.parseInt(cTotalBannerTable
						.getString(4));
				Log.i(TAG, "accessDB(),text, iTotalBanners = "
						+ iTotalBanners);
				if (iTotalBanners > 0) {
					totalBannersTable.updateNumberOfBanners(4,
							"" + (iTotalBanners - 1));
					iTotalBanners = Integer.parseInt(cTotalBannerTable
							.getString(4));
				}
			} else if (szBanner.equalsIgnoreCase("interstitial")) {

				int iTotalBanners = Integer.parseInt(cTotalBannerTable
						.getString(2));
				if (iTotalBanners > 0) {
					totalBannersTable.updateNumberOfBanners(2,
							"" + (iTotalBanners - 1));
					iTotalBanners = Integer.parseInt(cTotalBannerTable
							.getString(2));
				}
			}
		}
		cTotalBannerTable.close();

		/* Display Image on UI */
		Constants.boolCallUpdateUIMethod = true;
	}

	
}
