/*
 * Caches text banners with different expiries and runs CacheDeletionTimer to see which ones are
 * removed and how the totals follow. It then checks that a runtime config carrying a newer bw
 * timestamp makes claerCacheByRunTime delete creative files, cached rows and totals.
 */
package alberen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class CacheExpiryTest extends WithAdServer {

	@Test
	public void expiredBannersGoWithTheTimerAndANewerCacheTimestampClearsTheCacheAtLaunch() throws IOException {
		MemoryCommunication memory = new MemoryCommunication();
		TotalBannersTable totals = new TotalBannersTable(DisplayBanners.contextAppContext);
		CacheDeletionTimer timer = new CacheDeletionTimer();
		timer.run();

		// An expiry of -1000 has already passed, so the next timer run deletes the row and leaves
		// every total at zero.
		cacheText(memory, "-1000");
		assertEquals(1, rows());
		timer.run();
		assertEquals(0, rows());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, counts(totals));

		// An expiry of 100000 survives the run, and its one text row shows in totals index 4.
		cacheText(memory, "100000");
		timer.run();
		assertEquals(1, rows());
		assertEquals(1, counts(totals)[4]);

		DisplayAds splash = new DisplayAds();
		// Called once before any newer timestamp is stored, so the cache set up below is kept
		// until the second call.
		splash.claerCacheByRunTime();
		File creative = new File(DisplayBanners.contextAppContext.getFilesDir(), "creative.png");
		Files.write(creative.toPath(), server.files.get("banner.png"));
		new CreativeTable(DisplayBanners.contextAppContext).createPathEntry(server.base + "/creatives/banner.png",
				creative.getPath(), "188", "" + System.currentTimeMillis());
		// The bw value under sn.pId is set one second ahead of now, so the next
		// claerCacheByRunTime sees a newer timestamp and clears the creative file, the cached rows
		// and the totals.
		new ParseRunTimeData().parseRunTime(new ByteArrayInputStream(("{\"sn\":{\"pId\":{\"bw\":\""
				+ (System.currentTimeMillis() + 1000) + "\"}}}").getBytes()), new HashMap<String, String>());
		splash.claerCacheByRunTime();
		assertFalse(creative.exists());
		assertEquals(0, rows());
		assertEquals(0, totals.fetchAllPathEntries().getCount());
	}

	/**
	 * Stores a text banner for zone 3 and banner 13, with a display count of 1, a height of 50 and
	 * the given expiry. isTextSet is switched on first.
	 */
	static void cacheText(MemoryCommunication memory, String expiry) {
		Constants.isTextSet = true;
		memory.checkDBForImagePath("A text ad", "txt", expiry, "1", "50", server.base + "/www/delivery/ck.php?oaparams=2__bannerid=13__",
				server.base + "/www/delivery/lg.php?bannerid=13", "13", "3", "", "", "", "", "", "", "", "md5");
	}
}
