package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class BackgroundServiceRulesTest extends WithAdServer {

	@Test
	public void bannerIdsZonesAskedForAndShortResponses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) DisplayBanners.contextAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		BackgroundService service = new BackgroundService();
		shadowOf(connectivity).setActiveNetworkInfo(network);

		service.storeBannerIds(new Vector<String>(Arrays.asList("http://a/ck.php?oaparams=2__bannerid=11__zoneid=2",
				"http://a/landing", "http://a/ck.php?oaparams=2__bannerid=7__cb=1")));
		assertEquals(Arrays.asList("11", "7"), Constants.vBannerId);

		Constants.strImgeZoneId = "1";
		Constants.strInterZoneId = "2";
		Constants.strTextZoneId = "3";
		Constants.strVideoZoneId = "4";
		Method fetchRequireZone = BackgroundService.class.getDeclaredMethod("fetchRequireZone");
		fetchRequireZone.setAccessible(true);
		DisplayAds.strBannerTypeStart = "Video";
		DisplayAds.strBannerTypeEnd = "Interstitial";
		DisplayBanners.strZoneIDArr = new String[] { "Text", "" };
		fetchRequireZone.invoke(service);
		assertEquals("3", BackgroundService.zonesRequired);
		DisplayAds.boolRuntimeParamsSet = true;
		fetchRequireZone.invoke(service);
		assertEquals("4|2|1|3", BackgroundService.zonesRequired);
		new TotalBannersTable(DisplayBanners.contextAppContext).createPathEntry("3", "0", "3", "0");
		fetchRequireZone.invoke(service);
		assertEquals("2|3", BackgroundService.zonesRequired);

		BackgroundService.zonesRequired = "3";
		byte[] ads = server.files.get("ads.json");
		server.files.put("ads.json", ("[\n{\"type\": \"txt\", \"zoneid\": \"3\", \"zone_width\": \"320\", \"zone_height\": \"50\","
				+ " \"contenttype\": \"txt\", \"bannerContent\": \"Short\", \"clickUrl\": \"bannerid=13__\"}\n]").getBytes());
		service.retrieveData();
		assertTrue(server.requested("/www/delivery/79aj.php?id=143&zoneid=3&"));
		assertTrue(Constants.vBannerURL.isEmpty());
		server.files.put("ads.json", ads);
		service.retrieveData();
		assertEquals(Arrays.asList("A text ad from the stand-in"), Constants.vBannerURL);
	}
}
