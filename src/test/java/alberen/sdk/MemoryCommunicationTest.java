/*
 * Checks when the totals call for a new fetch, how checkDBForImagePath stores banners as rows and
 * totals, and how checkMemoryLeft drops spent rows and allows or refuses storing under
 * strMaxMemoryUsed.
 */
package alberen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

public class MemoryCommunicationTest extends WithAdServer {

	@Test
	public void whenToFetchHowBannersAreCachedAndTheMemoryCap() {
		MemoryCommunication memory = new MemoryCommunication();
		TotalBannersTable totals = new TotalBannersTable(DisplayBanners.contextAppContext);
		// Empty totals ask for a fetch, and a totals row of 3, 3, 3, 1 does not. After
		// updateNumberOfBanners(2, "2"), a fetch is asked for again.
		assertTrue(memory.checkBannersStatusForRetrievingNewData());
		totals.createPathEntry("3", "3", "3", "1");
		assertFalse(memory.checkBannersStatusForRetrievingNewData());
		totals.updateNumberOfBanners(2, "2");
		assertTrue(memory.checkBannersStatusForRetrievingNewData());
		totals.dropTotalBannerTable();

		new CacheDeletionTimer().run();
		Constants.isTextSet = true;
		// A display count of N stores N rows, so 2 + 2 + 1 gives five rows. The totals come out as
		// 2 tall web rows at index 2, 1 short web row at index 3 and 2 text rows at index 4.
		cache(memory, "A text ad", "txt", "2", "50");
		cache(memory, "PGh0bWw+PC9odG1sPg==", "web", "2", "300");
		cache(memory, "PGI+QmFubmVyPC9iPg==", "web", "1", "50");
		assertArrayEquals(new int[] { 0, 0, 2, 1, 2 }, counts(totals));
		Cursor rows = new ImagePathUrlTable(DisplayBanners.contextAppContext).fetchAllPathEntries();
		assertEquals(5, rows.getCount());
		rows.moveToPosition(2);
		// Web content is kept in the path column as htmlPath- followed by the content itself, not
		// as a file.
		assertEquals("htmlPath-PGh0bWw+PC9odG1sPg==", rows.getString(3));
		assertEquals("300", rows.getString(6));

		rows.moveToFirst();
		// The first row is made spent with counter 0. With a cap of 15, checkMemoryLeft(10)
		// deletes that row and still allows storing; with a cap of 5, storing is refused.
		new ImagePathUrlTable(DisplayBanners.contextAppContext).updateBannerCounter(rows.getInt(0), "0");
		Constants.strMaxMemoryUsed = "15";
		memory.checkMemoryLeft(10);
		assertEquals(4, rows());
		assertTrue(memory.boolShouldStoreBanner);
		Constants.strMaxMemoryUsed = "5";
		memory.checkMemoryLeft(10);
		assertFalse(memory.boolShouldStoreBanner);
	}

	static void cache(MemoryCommunication memory, String content, String type, String displayCount, String height) {
		memory.checkDBForImagePath(content, type, "100000", displayCount, height, "bannerid=1__", "", "1", "1",
				"", "", "", "", "", "", "", Parameter.md5(content + "|"));
	}
}
