/*
 * Fills the image table with rows of different counters, creation times and heights, then checks
 * which row accessDB and accessDBForSplash pick.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExploringDBForBannersTest extends WithAdServer {

	@Test
	public void theOldestBannerWithDisplaysLeftInTheTypesHeightBandIsChosen() {
		Constants.isCacheTimerRunning = false;
		ExploringDBForBanners explorer = new ExploringDBForBanners();
		Constants.boolKeepRunning = false;
		ImagePathUrlTable table = new ImagePathUrlTable(DisplayBanners.contextAppContext);
		long now = System.currentTimeMillis() + 100000;
		// Created times lie 100 s ahead so that none of the rows has expired. Counter 0 marks a
		// row with no displays left.
		row(table, "0", "/spent.png", now + 1, "50");
		row(table, "1", "/newer.png", now + 3, "50");
		row(table, "1", "/older.png", now + 2, "50");
		row(table, "1", "/tall.png", now, "200");
		row(table, "1", "/interstitial.png", now + 4, "300");
		row(table, "1", "/too-tall.png", now, "450");

		// Image picks from the 50-high rows with displays left, oldest first: /older.png (now+2)
		// before /newer.png (now+3). The spent row and the taller rows are passed over.
		explorer.accessDB("Image");
		assertEquals("/older.png", Constants.strSingleTImagePath);
		explorer.accessDB("Image");
		assertEquals("/newer.png", Constants.strSingleTImagePath);

		DisplayAds.strBannerTypeStartArr = new String[] { "Interstitial" };
		explorer.accessDBForSplash();
		assertEquals("file:///interstitial.png", DisplayAds.strSingleTBannerPath);
		assertEquals("interstitial", DisplayAds.strBannerFound);
	}

	static void row(ImagePathUrlTable table, String counter, String path, long createdTime, String height) {
		// The arguments are, in order: counter, click URL built from the path, path, created time,
		// width 10, height, then a click URL with bannerid=1 and the web type.
		table.createPathEntry(counter, "http://a" + path, path, "" + createdTime, "10", height, "bannerid=1__", "", "web",
				"1", "1", "", "", "", "", "", "", "", "");
	}
}
