/*
 * Opens the host screen, waits for a displayed header banner, then destroys the screen. Destroying
 * it must empty the shared layout, zone, context, click URL and view lists and reset strZoneIDArr
 * to two empty strings.
 */
package alberen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RemoveObjectsTest extends WithAdServer {

	@Test
	public void theHostsScreenGoingAwayDropsItsLayoutsZonesAndDisplayedBanners() {
		ActivityController<FirstActivity> screen = Robolectric.buildActivity(FirstActivity.class).setup();
		DisplayBanners header = Constants.vHandleLayouts.get(0);
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> header.getChildCount() > 0));
		// One banner shown means one click URL recorded, so the drop to zero below is seen.
		assertEquals(1, DisplayBanners.vDisplayedBannerClickURLs.size());

		screen.pause().stop().destroy();
		assertEquals(0, Constants.vHandleLayouts.size());
		assertEquals(0, Constants.vHeaderZoneIds.size());
		assertEquals(0, Constants.vFooterZoneIds.size());
		assertArrayEquals(new String[] { "", "" }, DisplayBanners.strZoneIDArr);
		assertEquals(0, DisplayBanners.vContexts.size());
		assertEquals(0, DisplayBanners.vDisplayedBannerClickURLs.size());
		assertEquals(0, Constants.vViews.size());
	}
}
