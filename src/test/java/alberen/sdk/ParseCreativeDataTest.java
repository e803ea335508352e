/*
 * Parses four creatives and checks the defaults for missing values, the way tracking URL lists are
 * joined with a trailing | per entry, and the md5 kept for each creative.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseCreativeDataTest {

	@Test
	public void defaultsTrackingUrlsAndTheCreativesMd5() throws IOException {
		String ads = "[{\"type\": \"web\", \"zoneid\": \"2\", \"zone_width\": \"320\", \"zone_height\": \"\", \"bannerExpiry\": \"0\","
				+ " \"bannerCapping\": \"0\", \"contenttype\": \"png\", \"bannerContent\": \"http://a/i.png\", \"clickUrl\": \"c1\","
				+ " \"logUrl\": \"l1\", \"snTrack\": {\"logUrl\": [\"l2\", \"l3\"], \"clickTrackurl\": [\"t1\", \"t2\"],"
				+ " \"vdTrack\": {\"start\": [\"s\"], \"firstQuartile\": [\"f\"], \"midpoint\": [\"m\"], \"thirdQuartile\": [\"q\", \"r\"], \"complete\": []}}},"
				+ " {\"type\": \"txt\", \"zoneid\": \"3\", \"zone_width\": \"320\", \"zone_height\": \"50\", \"bannerExpiry\": \"5000\","
				+ " \"bannerCapping\": \"2\", \"contenttype\": \"txt\", \"bannerContent\": \"Text\", \"clickUrl\": \"c2\", \"logUrl\": \"l4\"},"
				+ " {\"type\": \"txt\", \"zoneid\": \"3\", \"zone_width\": \"320\", \"zone_height\": \"50\", \"contenttype\": \"txt\","
				+ " \"bannerContent\": \"Plain\", \"clickUrl\": \"c3\", \"snTrack\": {\"clickTrackurl\": [\"t3\"]}},"
				+ " {\"type\": \"txt\", \"zoneid\": \"3\", \"zone_width\": \"320\", \"zone_height\": \"50\", \"contenttype\": \"txt\","
				+ " \"bannerContent\": \"Last\", \"clickUrl\": \"c4\", \"logUrl\": \"l5\"}]";
		new ParseCreativeData().parseCreative(new ByteArrayInputStream(ads.getBytes()));

		// The first ad has an expiry of 0, a capping of 0 and an empty height. These become
		// strBannerExpTime, one display and a height of 10.
		assertEquals(Constants.strBannerExpTime, Constants.vExpiryTime.get(0));
		assertEquals("5000", Constants.vExpiryTime.get(1));
		assertEquals("1", Constants.vDisplayCount.get(0));
		assertEquals("2", Constants.vDisplayCount.get(1));
		assertEquals("10", Constants.vHeight.get(0));
		assertEquals("50", Constants.vHeight.get(1));

		// Log URLs join the top-level logUrl and the snTrack logUrl list, each followed by |. The
		// third ad has neither, so its entry is empty.
		assertEquals("l1|l2|l3|", Constants.vLogURL.get(0));
		assertEquals("l4|", Constants.vLogURL.get(1));
		assertEquals("", Constants.vLogURL.get(2));
		assertEquals("l5|", Constants.vLogURL.get(3));
		// Click tracking comes only from snTrack.clickTrackurl, so the second ad, which has no
		// snTrack, gets an empty entry. The third ad has snTrack without vdTrack, so its video
		// start list is empty.
		assertEquals("t3|", Constants.vClickTrackURL.get(2));
		assertEquals("", Constants.vdTrackStartURLs.get(2));
		assertEquals("t1|t2|", Constants.vClickTrackURL.get(0));
		assertEquals("", Constants.vClickTrackURL.get(1));
		assertEquals("s|", Constants.vdTrackStartURLs.get(0));
		// midpoint lands in vdTrackSecondQUrls and thirdQuartile in vdTrackMidPointUrls, and an
		// empty complete array gives an empty string.
		assertEquals("m|", Constants.vdTrackSecondQUrls.get(0));
		assertEquals("q|r|", Constants.vdTrackMidPointUrls.get(0));
		assertEquals("", Constants.vdTrackCompleteUrls.get(0));

		// The md5 is taken over the banner content followed by |.
		assertEquals(Parameter.md5("http://a/i.png|"), Constants.md5Vector.get(0));
		assertEquals(Parameter.md5("Text|"), Constants.md5Vector.get(1));
	}
}
