/*
 * Opens the host screen, waits for the header banner, and sends one touch-up to its first child.
 * The touch must start InAppBrowser with a ck.php click URL for banner 12, zone 1, the landing
 * destination and location Top. It must also lead to a click-tracking request for banner 12.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerClickTest extends WithAdServer {

	@Test
	public void theFirstTouchOnABannerIsTrackedAndOpensTheInAppBrowser() {
		Robolectric.buildActivity(FirstActivity.class).setup();
		DisplayBanners header = Constants.vHandleLayouts.get(0);
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> header.getChildCount() > 0));

		header.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent browser = ExampleLaunch.nextStartedActivity(5000);
		assertEquals(InAppBrowser.class.getName(), browser.getComponent().getClassName());
		// Only a prefix is compared, because the URL ends with a cache-buster value after the last
		// cb=.
		assertTrue(browser.getStringExtra("strCurrentClickURL").startsWith(server.base
				+ "/www/delivery/ck.php?oaparams=2__bannerid=12__zoneid=1__cb=1__oadest=" + server.base + "/landing/banner__bl=Top__cb="));
		assertTrue(ExampleLaunch.runMainLooper(5000, () -> server.requested("/track/click?bannerid=12")));
	}
}
