/*
 * Checks how DisplayAds expands placement names into the banner types to search, and that video
 * progress sends each quartile event exactly once.
 */
package alberen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alberen.example.ExampleLaunch;

import java.lang.reflect.Method;

import org.junit.Test;

public class DisplayAdsRulesTest extends WithAdServer {

	@Test
	public void placementsGiveTheBannerTypesToLookFor() throws Exception {
		Method initializedBannerType = DisplayAds.class.getDeclaredMethod("initializedBannerType");
		initializedBannerType.setAccessible(true);
		DisplayAds.strBannerTypeStart = "Video";
		// An end placement of Video else gives Video followed by Interstitial and Image, while a
		// plain Video start gives only Video.
		DisplayAds.strBannerTypeEnd = "Video else";
		initializedBannerType.invoke(new DisplayAds());
		assertArrayEquals(new String[] { "Video" }, DisplayAds.strBannerTypeStartArr);
		assertArrayEquals(new String[] { "Video", "Interstitial", "Image" }, DisplayAds.strBannerTypeEndArr);
		// Interstitial on its own falls back to Image.
		DisplayAds.strBannerTypeStart = "Interstitial";
		initializedBannerType.invoke(new DisplayAds());
		assertArrayEquals(new String[] { "Interstitial", "Image" }, DisplayAds.strBannerTypeStartArr);
	}

	@Test
	public void eachVideoQuartileIsSentOnce() {
		String[] events = { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" };
		// Each URL ends in the | separator, which the sender strips, so the requests are matched
		// as the event name followed by &. Note that strVdSecondTrackURL carries midpoint and
		// strVdMidpointTrackURL carries thirdQuartile.
		DisplayAds.strVdStartTrackURL = server.base + "/track/video?event=start|";
		DisplayAds.strVdFirstTrackURL = server.base + "/track/video?event=firstQuartile|";
		DisplayAds.strVdSecondTrackURL = server.base + "/track/video?event=midpoint|";
		DisplayAds.strVdMidpointTrackURL = server.base + "/track/video?event=thirdQuartile|";
		DisplayAds.strVdCompleteTrackURL = server.base + "/track/video?event=complete|";
		DisplayAds splash = new DisplayAds();
		// The percentages 30 and 100 come twice, and repeats must not resend an event; each of the
		// five events must be requested once.
		for (double viewed : new double[] { 0, 10, 30, 30, 60, 80, 99, 100, 100 })
			splash.sendVideoStatusOnRuntime(viewed);
		assertTrue(ExampleLaunch.runMainLooper(5000, () -> server.requested("/track/video?event=complete&")));
		// An extra half second lets any duplicate request arrive before the requests are counted.
		ExampleLaunch.runMainLooper(500, () -> false);
		for (String event : events)
			assertEquals(event, 1, server.timesRequested("/track/video?event=" + event + "&"));
	}
}
