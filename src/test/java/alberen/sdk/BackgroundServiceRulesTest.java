/*
 * Drives BackgroundService directly. It checks how banner ids are pulled from click URLs, which
 * zones a fetch asks for as placements and cached totals change, and that a short reply is dropped
 * while the operator name is percent-encoded. A second test uses a slow local socket server to
 * check that ServerCommunication does not hand a late answer to the following fetch.
 */
package alberen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class BackgroundServiceRulesTest extends WithAdServer {

	@Test
	public void bannerIdsZonesAskedForAndShortResponses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) DisplayBanners.contextAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The service is constructed while no network is active, and the saved network is put back
		// afterwards so the later fetches in this test have a connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		BackgroundService service = new BackgroundService();
		shadowOf(connectivity).setActiveNetworkInfo(network);

		service.storeBannerIds(new Vector<String>(Arrays.asList("http://a/ck.php?oaparams=2__bannerid=11__zoneid=2",
				"http://a/landing", "http://a/ck.php?oaparams=2__bannerid=7__cb=1")));
		// The list keeps one entry per URL, in order: bannerid=11__ gives 11, a URL without a
		// bannerid gives an empty string, and bannerid=7__ gives 7.
		assertEquals(Arrays.asList("11", "", "7"), Constants.vBannerId);

		Constants.strImgeZoneId = "1";
		Constants.strInterZoneId = "2";
		Constants.strTextZoneId = "3";
		Constants.strVideoZoneId = "4";
		Method fetchRequireZone = BackgroundService.class.getDeclaredMethod("fetchRequireZone");
		fetchRequireZone.setAccessible(true);
		DisplayAds.strBannerTypeStart = "Video";
		DisplayAds.strBannerTypeEnd = "Interstitial";
		DisplayBanners.strZoneIDArr = new String[] { "Text", "" };
		// Before runtime parameters count as set, only the zone of the in-page Text placement (3)
		// is required.
		fetchRequireZone.invoke(service);
		assertEquals("3", BackgroundService.zonesRequired);
		DisplayAds.boolRuntimeParamsSet = true;
		// Once runtime parameters are set, the splash zones 4, 2 and 1 come ahead of the in-page
		// zone 3.
		fetchRequireZone.invoke(service);
		assertEquals("4|2|1|3", BackgroundService.zonesRequired);
		// After a totals row is stored for zone 3, the fetch asks only for 2|3.
		new TotalBannersTable(DisplayBanners.contextAppContext).createPathEntry("3", "0", "3", "0");
		fetchRequireZone.invoke(service);
		assertEquals("2|3", BackgroundService.zonesRequired);

		BackgroundService.zonesRequired = "3";
		byte[] ads = server.files.get("ads.json");
		// The reply is replaced with a single text banner whose content is Short and whose click
		// URL carries bannerid=13. The request for zone 3 is still made, but no banner URL is
		// kept.
		server.files.put("ads.json", ("[\n{\"type\": \"txt\", \"zoneid\": \"3\", \"zone_width\": \"320\", \"zone_height\": \"50\","
				+ " \"contenttype\": \"txt\", \"bannerContent\": \"Short\", \"clickUrl\": \"bannerid=13__\"}\n]").getBytes());
		service.retrieveData();
		assertTrue(server.requested("/www/delivery/79aj.php?id=143&zoneid=3&"));
		assertTrue(Constants.vBannerURL.isEmpty());
		// Puts the usual reply back so that the next fetch yields its text ad.
		server.files.put("ads.json", ads);
		// The operator name contains an ampersand and a space, so it must reach the request as %26
		// and %20 in the gcr parameter.
		shadowOf((TelephonyManager) DisplayBanners.contextAppContext.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkOperatorName("AT&T Wireless");
		service.retrieveData();
		assertEquals(Arrays.asList("A text ad from the stand-in"), Constants.vBannerURL);
		assertTrue(server.requests.stream().anyMatch(request -> request.contains("&gcr=AT%26T%20Wireless")));
	}

	@Test
	public void aLateAnswerToAFetchThatTimedOutIsNotTakenForTheNextOne() throws Exception {
		// With a 2000 ms timeout, the 4-byte answer (about 2800 ms) times out and gives null. The
		// 2-byte answer (about 1400 ms) must then return its own two bytes and not the tail of the
		// first one.
		ServerCommunication.iSetTimeOut = 2000;
		ServerCommunication communication = new ServerCommunication();
		String slow = slowServer();
		assertNull(communication.fetchData(slow + "/4"));
		assertEquals("xx", new String(communication.fetchData(slow + "/2")));
	}

	/** A server that answers /N with N bytes, one each 700 ms. */
	static String slowServer() throws IOException {
		// Port 0 picks a free port on loopback, with a backlog of 50. The accept loop returns once
		// accept throws.
		ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accepting = new Thread(() -> {
			while (true) {
				try {
					Socket socket = slow.accept();
					new Thread(() -> {
						try (socket) {
							BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							// Reads the path from the request line, then skips header lines up to
							// the blank line that ends them.
							String path = in.readLine().split(" ")[1];
							while (!in.readLine().isEmpty())
								;
							// The byte count is the text between the leading slash and the first
							// ampersand, so a path such as /4&... gives 4.
							int bytes = Integer.parseInt(path.substring(1, path.indexOf('&')));
							OutputStream out = socket.getOutputStream();
							// Content-Length is announced up front, and the headers are flushed
							// before the first sleep. Each byte then follows after 700 ms, so N
							// bytes take N times 700 ms.
							out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes + "\r\nConnection: close\r\n\r\n").getBytes());
							for (int i = 0; i < bytes; i++) {
								out.flush();
								Thread.sleep(700);
								out.write('x');
							}
							out.flush();
						} catch (Exception e) {
							// the client went away
						}
					}).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		// A daemon thread, so that the endless accept loop does not keep the JVM alive after the
		// tests.
		accepting.setDaemon(true);
		accepting.start();
		return "http://127.0.0.1:" + slow.getLocalPort();
	}
}
