/*
 * Opens the host screen and waits for the header, then the footer, to fill. The header shows a
 * cached png through loadDataWithBaseURL, and the footer shows text through loadData. Impression
 * logs for banners 12 and 13 and placement logs for locations Top and Bottom must reach the
 * server. A header built in code and started with init must fill as well.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alberen.example.ExampleLaunch;
import alberen.example.FirstActivity;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannersTest extends WithAdServer {

	@Test
	public void headerThenFooterShowTheCachedBanners() {
		Robolectric.buildActivity(FirstActivity.class).setup();
		DisplayBanners header = (DisplayBanners) Constants.vHandleLayouts.get(0);
		DisplayBanners footer = (DisplayBanners) Constants.vHandleLayouts.get(1);

		assertTrue(ExampleLaunch.runMainLooper(30000, () -> header.getChildCount() > 0));
		// The footer is still empty when the header first gets a child, so the header is served
		// first.
		assertEquals(0, footer.getChildCount());
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> footer.getChildCount() > 0));

		String top = shadowOf((WebView) header.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(top, top.contains("<img src = \"file://") && top.contains(".png"));
		String bottom = shadowOf((WebView) footer.getChildAt(0)).getLastLoadData().data;
		assertTrue(bottom, bottom.contains("A text ad from the stand-in"));
		assertTrue(ExampleLaunch.runMainLooper(5000, () -> server.requested("/www/delivery/lg.php?bannerid=13")));
		assertTrue(server.requested("/www/delivery/lg.php?bannerid=12"));
		// Each placement location is logged once with the publisher id 143 and its bl value.
		assertTrue(server.requested("/www/delivery/79lgo.php?id=143&bl=Top&"));
		assertTrue(server.requested("/www/delivery/79lgo.php?id=143&bl=Bottom&"));

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(screen);
		// The banners are built in code rather than inflated from a layout. init with type Image
		// and location header is what starts this one loading.
		DisplayBanners inCodeHeader = new DisplayBanners(screen);
		layout.addView(inCodeHeader);
		layout.addView(new DisplayBanners(screen));
		screen.setContentView(layout);
		inCodeHeader.init("Image", "header", "");
		assertTrue(ExampleLaunch.runMainLooper(30000, () -> inCodeHeader.getChildCount() > 0));
	}
}
