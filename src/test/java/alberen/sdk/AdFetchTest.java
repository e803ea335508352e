/*
 * Starts the splash activity with a Video start placement, an Interstitial end placement and no
 * timeout, then runs the main looper until the video, tall and short totals each reach three. The
 * test also checks that the ad request asked for zones 4, 2 and 1 in that order. Each cached row
 * must point at an existing file, and the rows counted by type and height must match the totals.
 * The video creative must be stored under the md5 of its name.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdFetchTest extends WithAdServer {

	@Test
	public void theZonesThePlacementsNeedAreFetchedAndCachedAsFilesRowsAndCounts() {
		DisplayAds.strBannerTypeStart = "Video";
		DisplayAds.strBannerTypeEnd = "Interstitial";
		DisplayAds.iSetTimeOut = 0;
		// a host app that targets Android 7 or later, where world-readable files are refused
		DisplayBanners.contextAppContext.getApplicationInfo().targetSdkVersion = 24;
		Robolectric.buildActivity(DisplayAds.class).setup();
		TotalBannersTable totals = new TotalBannersTable(DisplayBanners.contextAppContext);

		assertTrue(ExampleLaunch.runMainLooper(30000, () -> {
			int[] counts = counts(totals);
			return counts[1] >= 3 && counts[2] >= 3 && counts[3] >= 3;
		}));
		assertTrue(server.requested("/www/delivery/79aj.php?id=143&zoneid=4|2|1&"));

		int[] rows = new int[5];
		Cursor cursor = new ImagePathUrlTable(DisplayBanners.contextAppContext).fetchAllPathEntries();
		while (cursor.moveToNext()) {
			assertTrue(cursor.getString(3), new File(cursor.getString(3)).isFile());
			// Sorts each row the way the totals are laid out. Column 9 equal to video goes to
			// index 1; otherwise a height in column 6 above 240 goes to index 2, and anything else
			// goes to index 3. For example, a 300-high image row lands in 2 and a 50-high one in
			// 3.
			rows[cursor.getString(9).equals("video") ? 1 : Integer.parseInt(cursor.getString(6)) > 240 ? 2 : 3]++;
		}
		int[] counts = counts(totals);
		assertEquals(rows[1], counts[1]);
		assertEquals(rows[2], counts[2]);
		assertEquals(rows[3], counts[3]);
		assertTrue(new File(DisplayBanners.contextAppContext.getFilesDir(), Parameter.md5("video.mp4") + ".mp4").isFile());
	}
}
