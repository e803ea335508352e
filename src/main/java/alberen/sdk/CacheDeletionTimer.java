/*
 * Runs as a TimerTask that clears cached banner images once they expire and then resets the
 * related bookkeeping. clearCache reads the settings row of the time table and all image-path
 * rows. If no settings row exists, it seeds one. Otherwise it calls removeCreativeBaner and then
 * updateCounterToZero. Both methods share the cursors passed to them and the table helpers held in
 * fields, which are created lazily from DisplayBanners.contextAppContext. removeCreativeBaner
 * deletes expired files, their image rows and the creative rows that match by URL, resets banner
 * counters and subtracts the freed bytes. updateCounterToZero then clears the remaining image rows
 * and closes the cursors.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.TimerTask;

public class CacheDeletionTimer extends TimerTask {

	public CacheDeletionTimer() {
	}
	private static final String TAG = "CacheDeletion";
	/**
	 * These table helpers are created on first use and kept across later runs of this task.
	 */
	ImagePathUrlTable imgPathUrlTable;
	TotalBannersTable totalBannersTable;
	CreativeTable creativeCachedTable;
	TimeTable timeTable;
	
	@Override
	public void run() {
		// An exception that escaped run would end the Timer thread and cancel later runs, so it is
		// logged here instead.
		try {
			clearCache();
		} catch (Exception e) {
			Log.e(TAG,"Exception   "+e);
		}
	}

	private void clearCache() {
		Log.i(TAG,"CacheDeletion 79 Deletion Start");
		int iNumRowsTimeTable = 0;
		Cursor cTimeTab = null;
		Cursor cImagePathUrlTable = null;
		try {

			// Both cursors are fetched only when Constants.boolDebug is true. Otherwise they stay
			// null, the count stays 0 and the seeding branch below is taken.
			if (timeTable == null &&Constants.boolDebug ==true)
				timeTable = new TimeTable(DisplayBanners.contextAppContext);
			if (timeTable != null &&Constants.boolDebug ==true) {
				cTimeTab = timeTable.fetchAllPathEntries();
			}
			if (imgPathUrlTable == null &&Constants.boolDebug ==true)
				imgPathUrlTable = new ImagePathUrlTable(
						DisplayBanners.contextAppContext);
			if (imgPathUrlTable != null&&Constants.boolDebug ==true) {
				cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			}

		} catch (Exception e) {
			Log.e(TAG,"Exception  in cache deletion  : "+e);
		}

		
		
		if (cTimeTab != null) {
			try {
				iNumRowsTimeTable = cTimeTab.getCount();
			} catch (Exception e) {
				Log.e(TAG,"Exception  cache deletion 2  : "+e);
			}
		}

		// A count of zero, or no cursor at all, means there is no settings row yet. One is
		// inserted from the creative expiry period in Constants, the current time and "0".
		if (iNumRowsTimeTable <= 0) {
			try {
				Log.i(TAG,"79 deletion not " + iNumRowsTimeTable);
				if (cImagePathUrlTable != null)
					cImagePathUrlTable.close();
				long lCurrentTime = System.currentTimeMillis();
				timeTable.createPathEntry("" +Long.parseLong(Constants.strCreativeExpTime), ""
						+ lCurrentTime, "0", ""+lCurrentTime);
				if (!cTimeTab.isClosed()) {
					cTimeTab.close();
				}
			} catch (Exception e) {
				Log.e(TAG," Excetion createPathEntry() = " + e);
			}
		} else {
			
			Log.i(TAG,"79 deletion yes " + iNumRowsTimeTable);
			// Moving from before-first lands on the first row, and only that row is used. Its
			// column 1 must be numeric, or parseLong throws out to run.
			cTimeTab.moveToNext();
			// currentTime
			long lCurrentTime = System.currentTimeMillis();
			// time set by user for creative to be deleted
			long lTimeSpecifiedByUserForCreatives =Long.parseLong(cTimeTab.getString(1)); 
			
		

			// This order is needed because updateCounterToZero closes and refetches the image
			// cursor, so it sees the rows that removeCreativeBaner deleted.
			removeCreativeBaner(cTimeTab, cImagePathUrlTable,
					lTimeSpecifiedByUserForCreatives, lCurrentTime);

			updateCounterToZero(cTimeTab, cImagePathUrlTable, lCurrentTime);

		}

	}

	private void removeCreativeBaner(Cursor cTimeTab,
			Cursor cImagePathUrlTable, long lTimeSpecifiedByUserForCreatives,
			long lCurrentTime) {
		// number of banners created

		int cImagePathUrlTableCounter = cImagePathUrlTable.getCount();
		Cursor cTotalBannerTable = null;
		Log.i(TAG,"79 deletion cImagePathUrlTable Counter:  "
				+ cImagePathUrlTableCounter);
		try {
			if (cImagePathUrlTableCounter > 0) {

				long iTotalSizeToBeRemoved = 0; // to hold the size of images
												// removed

				cImagePathUrlTable.moveToNext();

				// get the created ddate of creatives

				if (creativeCachedTable == null) {
					creativeCachedTable = new CreativeTable(
							DisplayBanners.contextAppContext);
					creativeCachedTable.open();

				}
				Cursor cCreativeCachedTable = creativeCachedTable
						.fetchAllPathEntries();

				cCreativeCachedTable.moveToLast();
				// Expiry is worked out from column 4 of the last creative row plus
				// strCreativeExpTime, and the same value is used for every image. For example,
				// created at 1,000,000 plus 3,600,000 gives 4,600,000, and a run at 5,000,000
				// gives 400,000 >= 0, so every image counts as expired.
				long lActualBannerCreatedTime =Long
						.parseLong(cCreativeCachedTable.getString(4));

				cCreativeCachedTable.moveToFirst();

				for (int i1 = 0; i1 < cImagePathUrlTableCounter; i1++) {

					long lCreativeExpTime = 0;
					// The total-banners cursor is refetched on each pass, after the previous one
					// is closed, and is only positioned here.
					if (totalBannersTable != null) {
						if (cTotalBannerTable != null)
							cTotalBannerTable.close();
						cTotalBannerTable = totalBannersTable
								.fetchAllPathEntries();
						cTotalBannerTable.moveToNext();

					}
					if (totalBannersTable == null) {
						totalBannersTable = new TotalBannersTable(
								DisplayBanners.contextAppContext);
						cTotalBannerTable = totalBannersTable
								.fetchAllPathEntries();
						cTotalBannerTable.moveToNext();

					}

					// expiry time of the creative
					lCreativeExpTime = lActualBannerCreatedTime +Long.parseLong(Constants.strCreativeExpTime);
					

					if ((lCurrentTime - lCreativeExpTime) >= 0) {

						// Image row columns: 0 is the id, 2 the URL, 3 the file path and 5 the
						// size in bytes.
						String strId = cImagePathUrlTable.getString(0);

						String strUrl = cImagePathUrlTable.getString(2);

						String strpath = cImagePathUrlTable.getString(3);

						String strSizeInBytes = cImagePathUrlTable
								.getString(5);

						int iSize = Integer.parseInt(strSizeInBytes);
						File fileTemp = new File(strpath);

						// Creative rows are removed only when the file was on disk, but the image
						// row below is deleted either way.
						if (fileTemp.exists()) {
							fileTemp.delete();

							int iNumRowsCreativeTable = cCreativeCachedTable
									.getCount();

							if (iNumRowsCreativeTable > 0) {
								// scan all creatives again for each image
								cCreativeCachedTable.moveToFirst();
								// The creative cursor is rewound for each image because this loop
								// moves it to the end. Rows match when their URLs are equal
								// ignoring case and surrounding whitespace.
								for (int j = 0; j < iNumRowsCreativeTable; j++) {
									long creativeId = Long
											.parseLong(cCreativeCachedTable
													.getString(0));
									String creativePath = cCreativeCachedTable
											.getString(2);
									String creativeUrl = cCreativeCachedTable
											.getString(1);

									if (creativeUrl.trim().equalsIgnoreCase(
											strUrl.trim())) {

										creativeCachedTable
												.deleteEntry(creativeId);
										Log.i(TAG,"79 deletion File Deleted :"
												+ creativePath);
									}

									cCreativeCachedTable.moveToNext();
								}

							}

						}

						imgPathUrlTable.deleteEntry(Long.parseLong(strId));
						Log.i(TAG," 79 deletion imgPathUrlTable Entry "
								+ i1 + " Deleted ");

						// Entry removed

						String strrId = cTimeTab.getString(0);

						Log.i(TAG,"79 deletion checkForCacheDeletion(), strId = "
								+ strrId);
						// After each deleted image, the banner created time of the settings row is
						// set to now.
						timeTable
								.updateCreatedTimeForBanners(Integer
										.parseInt(strrId), ""
										+ System.currentTimeMillis());

						// update all banner table to zero

						if (totalBannersTable == null)
							totalBannersTable = new TotalBannersTable(
									DisplayBanners.contextAppContext);
						if (totalBannersTable != null) {

							// All four banner counters are reset to "0" after each deleted image.
							totalBannersTable.updateNumberOfBanners(1, "0");
							totalBannersTable.updateNumberOfBanners(2, "0");
							totalBannersTable.updateNumberOfBanners(3, "0");
							totalBannersTable.updateNumberOfBanners(4, "0");

						}
						// The size is added even when the file was missing. For example, images of
						// 2048 and 1024 bytes add up to 3072.
						iTotalSizeToBeRemoved += iSize;

						cImagePathUrlTable.moveToNext();
					} else {
						cImagePathUrlTable.moveToNext();
					}

				}

				cCreativeCachedTable.close();
				if (cTotalBannerTable != null) {
					if (!cTotalBannerTable.isClosed()) {
						cTotalBannerTable.close();
					}
				}

				// update memory
				if (iTotalSizeToBeRemoved >0) {
					// Column 3 holds the occupied memory. For example, 10000 stored minus 3072
					// removed writes 6928.
					long lCurrentlyOccupiedMemory =Long.parseLong(cTimeTab.getString(3));

					long lNewMemoryTobeUpdated = lCurrentlyOccupiedMemory
							- iTotalSizeToBeRemoved;
					timeTable.updateMemoryOccupied(Integer.parseInt(cTimeTab
							.getString(0)), "" + lNewMemoryTobeUpdated);
				}

			}
		} catch (Exception e) {
			// Any parse or cursor failure ends the loop, so the image rows not yet reached stay in
			// the table.
			Log.e(TAG,"Exception    update mm: "+e);
		}
	}

	private void updateCounterToZero(Cursor cTimeTab,
			Cursor cImagePathUrlTable, long lCurrentTime) {
		// The image cursor is refetched only when boolDebug is true, so that it reflects the
		// deletions above.
		if (imgPathUrlTable == null &&Constants.boolDebug ==true)
			imgPathUrlTable = new ImagePathUrlTable(
					DisplayBanners.contextAppContext);
		if (imgPathUrlTable != null&&Constants.boolDebug ==true) {
			if (cImagePathUrlTable != null)
				cImagePathUrlTable.close();
			cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
		}

		long ImagePathCounter = cImagePathUrlTable.getCount();
		if (ImagePathCounter > 0) {

			

			cImagePathUrlTable.moveToLast();

			long lBannerCreatedTime = Long.parseLong(cImagePathUrlTable.getString(4));

			cImagePathUrlTable.moveToFirst();
			
			// The created time of the last image row is used directly as its expiry, so the check
			// passes whenever that timestamp is not in the future. For example, created at 900 and
			// now 1000 gives 100 >= 0.
			long lBannnerExperyTime=lBannerCreatedTime;
			
 
			if ((lCurrentTime -lBannnerExperyTime) >= 0) {
				

				// Every remaining image row is deleted, whatever its own timestamp.
				for (int i = 0; i < ImagePathCounter; i++) {
					String strId = cImagePathUrlTable.getString(0);
				
					imgPathUrlTable.deleteEntry(Long.parseLong(strId));

					
					cImagePathUrlTable.moveToNext();

				}

				// time entry

				String strId = cTimeTab.getString(0);
				

				// Column 2 of the settings row is passed back unchanged through
				// updateCreatedTimeForBanners.
				String strCreatedBannerTime = cTimeTab.getString(2);
				timeTable.updateCreatedTimeForBanners(Integer
						.parseInt(strId), strCreatedBannerTime);

				if (totalBannersTable == null)
					totalBannersTable = new TotalBannersTable(
							DisplayBanners.contextAppContext);
				if (totalBannersTable != null) {

					totalBannersTable.updateNumberOfBanners(
							1, "0");
					totalBannersTable.updateNumberOfBanners(
							2, "0");
					totalBannersTable.updateNumberOfBanners(
							3, "0");
					totalBannersTable.updateNumberOfBanners(
							4, "0");
				}

			}

		}
		

		// When a settings row exists, this is where both cursors opened in clearCache get closed.
		if (cTimeTab != null) {
			if (!cTimeTab.isClosed()) {
				cTimeTab.close();

			}
		}
		if (cImagePathUrlTable != null) {
			cImagePathUrlTable.close();

		}

	}

	

}
